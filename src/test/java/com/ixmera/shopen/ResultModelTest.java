/*
 * Checks ResultModel's ordering without Robolectric, since sorting touches no Android classes.
 */
package com.ixmera.shopen;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ResultModelTest {

    @Test
    public void sortsNearestFirstAndVenuesWithoutDistanceLast() {
        List<ResultModel> models = new ArrayList<>();
        // "2,5 km" uses a comma and sorts as 2.5, between 1.3 and 12.0; the empty distance sorts
        // last.
        for (String distance : new String[]{"12.0 km", "", "1.3 km", "2,5 km", "0.1 km"}) {
            ResultModel model = new ResultModel();
            model.setDistance(distance);
            models.add(model);
        }
        Collections.sort(models);

        List<String> sorted = new ArrayList<>();
        for (ResultModel model : models) {
            sorted.add(model.getDistance());
        }
        assertEquals(Arrays.asList("0.1 km", "1.3 km", "2,5 km", "12.0 km", ""), sorted);
    }
}
