/*
 * Launches the main activity and checks that its only visible text is the app name followed by a
 * newline.
 */
package com.callarix;

import com.callarix.start.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithItsLayout() {
        MainActivity main = AppHost.launch(MainActivity.class, null);
        assertEquals(main.getString(R.string.app_name) + "\n", AppHost.visibleText(main));
    }
}
