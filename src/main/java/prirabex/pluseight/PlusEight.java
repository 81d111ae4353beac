/*
 * Lets the user pick an hour-and-minute offset on a 24-hour time picker, then asks the system
 * alarm app to set an alarm that far ahead, labelled with the typed message. The picker listener
 * writes the shared fields h and m, which setalarm reads along with message. When the checkbox is
 * ticked, the alarm request waits for the next power connection.
 */
package prirabex.pluseight;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Date;

public class PlusEight extends Activity {

    /**
     * Both start at 0, so the picker opens at 00:00 and setalarm uses a zero offset until a time
     * is chosen.
     */
    int h = 0;
    int m = 0;
    String message = null;


    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hours, int minutes) {
                h = hours;
                m = minutes;
            }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        //construct Time Picker dialog
        final TimePickerDialog tp = new TimePickerDialog(this, timeSetListener, h, m,true);
        tp.show();

        final EditText edittext = findViewById(R.id.editText1);
        final CheckBox chargecheck = findViewById(R.id.checkBox1);
        Button changeb = findViewById(R.id.changebutton);
        changeb.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                tp.show();
            }
        });
        Button setb = findViewById(R.id.setbutton);
        setb.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Stored in the field, so a later click before power connects replaces the label
                // that pending receivers will use.
                message = edittext.getText().toString();
                if(chargecheck.isChecked()){
                    // Each ticked click registers another receiver, so several clicks before
                    // plugging in produce several alarm requests; each receiver removes itself
                    // after its first broadcast.
                    getBaseContext().registerReceiver(new BroadcastReceiver(){
                        @Override
                        public void onReceive(Context arg0, Intent arg1){
                            setalarm();
                            getBaseContext().unregisterReceiver(this);
                        }
                    },new IntentFilter(Intent.ACTION_POWER_CONNECTED));
                }
                else{
                    setalarm();
                }
            }
        });
    }
    public void setalarm(){
        // The alarm goes off h hours and m minutes from now, wrapped to a valid time of day
        Date now = new Date();
        // For example, an offset of 1:50 picked at 23:30 gives (1+23)*60+50+30 = 1520, so the hour
        // is 25 % 24 = 1 and the minute is 20, which is 01:20.
        int total = (h + now.getHours()) * 60 + m + now.getMinutes();
        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, (total / 60) % 24);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, total % 60);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, message);
        startActivity(intent);
    }
}
