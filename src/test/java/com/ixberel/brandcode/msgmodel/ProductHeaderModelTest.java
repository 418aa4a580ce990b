/*
 * Checks ProductHeaderModel's YouTube helpers on models that Gson builds from a JSON object
 * holding only a url. Both the youtu.be short form and the watch?v= form on the mobile host give
 * the id, and the thumbnail URL is built from that id. A non-YouTube link, or a link without a
 * scheme, gives null.
 */
package com.ixberel.brandcode.msgmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductHeaderModelTest {

    private static ProductHeaderModel header(String url) {
        // The url is spliced into the JSON unescaped, so it must not contain quotes or
        // backslashes.
        return new Gson().fromJson("{\"url\":\"" + url + "\"}", ProductHeaderModel.class);
    }

    @Test
    public void youTubeLinksOfEitherFormGiveTheVideoAndItsThumbnail() {
        assertEquals("abc123", header("https://youtu.be/abc123").getYouTubeVideoId());
        assertEquals("https://img.youtube.com/vi/xyz/0.jpg", header("https://m.youtube.com/watch?v=xyz").getYouTubeThumbnailUrl());
        assertNull(header("https://sunrise.example.com/farms").getYouTubeVideoId());
        assertNull(header("youtube.com/watch?v=xyz").getYouTubeVideoId());
    }
}
