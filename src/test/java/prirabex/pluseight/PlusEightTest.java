/*
 * Robolectric tests for the PlusEight activity: each test instance starts the activity and
 * captures the time picker it shows at launch, sets an offset through that picker, then checks the
 * alarm intents the set button fires, either at once or, with the checkbox ticked, on
 * power-connected broadcasts.
 */
package prirabex.pluseight;

import static android.provider.AlarmClock.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.EditText;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlusEightTest {
    PlusEight app = Robolectric.setupActivity(PlusEight.class);
    /**
     * Runs after the activity field, so it picks up the dialog the activity opened during setup.
     */
    TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();

    void pick(int hours, int minutes) {
        picker.updateTime(hours, minutes);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    Intent set(String message) {
        ((EditText) app.findViewById(R.id.editText1)).setText(message);
        app.findViewById(R.id.setbutton).performClick();
        // Returns null when the click started no activity, which the charger test relies on.
        return shadowOf(app).getNextStartedActivity();
    }

    static int minutesFrom(Date now, int offset) {
        // Wraps into one day: 10:05 with offset 1439 gives 605 + 1439 = 2044, and 2044 % 1440 =
        // 604, which is 10:04.
        return (now.getHours() * 60 + now.getMinutes() + offset) % 1440;
    }

    @Test
    public void startShowsScreenAndPickerAtZero() {
        for (int id : new int[] {R.id.editText1, R.id.checkBox1, R.id.changebutton, R.id.setbutton}) {
            assertTrue(app.findViewById(id).isShown());
        }
        assertTrue(picker.isShowing() && shadowOf(picker).getIs24HourView());
        assertEquals(0, shadowOf(picker).getHourOfDay() + shadowOf(picker).getMinute());
    }

    @Test
    public void pickerStoresOffsetAndChangeReopensIt() {
        pick(8, 30);
        assertEquals(8 * 60 + 30, app.h * 60 + app.m);
        assertFalse(picker.isShowing());
        app.findViewById(R.id.changebutton).performClick();
        assertTrue(picker.isShowing());
    }

    @Test
    public void setStartsAlarmAtNowPlusOffsetWrappedPastMidnight() {
        pick(23, 59);
        Date before = new Date();
        Intent alarm = set("");
        int at = alarm.getIntExtra(EXTRA_HOUR, -1) * 60 + alarm.getIntExtra(EXTRA_MINUTES, -1);
        // Checks against the clock both before and after the click, so a minute tick during the
        // call cannot fail the test.
        assertTrue(at == minutesFrom(before, 1439) || at == minutesFrom(new Date(), 1439));
        assertEquals(ACTION_SET_ALARM, alarm.getAction());
        assertEquals("", alarm.getStringExtra(EXTRA_MESSAGE));
    }

    @Test
    public void chargerGivesOneAlarmPerPressWithLastMessage() {
        app.findViewById(R.id.checkBox1).performClick();
        assertNull(set("first"));
        assertNull(set("second"));
        // Idling the main looper after each broadcast delivers it before the next plug-in.
        for (int plugIns = 0; plugIns < 2; plugIns++) {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            shadowOf(app.getMainLooper()).idle();
        }
        assertEquals("second", shadowOf(app).getNextStartedActivity().getStringExtra(EXTRA_MESSAGE));
        assertEquals("second", shadowOf(app).getNextStartedActivity().getStringExtra(EXTRA_MESSAGE));
        // Two presses and two plug-ins give exactly two alarms, both carrying the last message.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
