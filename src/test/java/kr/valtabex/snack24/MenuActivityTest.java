/*
 * Checks the menu screen's two exits: quick24 only closes the menu, while home closes it and
 * starts MainActivity.
 */
package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void quick24ClosesTheMenuAndHomeGoesToMain() {
        MenuActivity menu = open(MenuActivity.class, new Intent());
        menu.findViewById(R.id.button_quick24).performClick();
        assertTrue(menu.isFinishing());
        // Closing alone goes back to the screen beneath, and no intent is started.
        assertNull(nextStarted());

        menu = open(MenuActivity.class, new Intent());
        menu.findViewById(R.id.button_home).performClick();
        assertTrue(menu.isFinishing());
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // These flags bring the existing MainActivity forward and clear the screens above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
    }
}
