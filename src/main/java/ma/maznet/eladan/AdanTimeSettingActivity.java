/*
 * A settings screen with six seek bars, one for each of sobh, shourouk, dohr, asr, maghrib and
 * isha. Each bar sets a signed offset from -10 to +10, stored through SettingAdan. onCreate loads
 * the saved offsets and passes each one to setSeekBar, which positions the bar and keeps its label
 * in sync. OK saves all six and closes the screen. The other button closes it without saving.
 */
package ma.maznet.eladan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import ma.maznet.eladan.arabic.ArabicUtilities;

public class AdanTimeSettingActivity extends Activity {

    /**
     * Each bar is paired with the label on the next line that shows its signed offset.
     */
    SeekBar seekbar_sobh,seekbar_shorok,seekbar_dohr,seekbar_asr,seekbar_maghrib,seekbar_isha;
    TextView tv_offset_sobh,tv_offset_shorok,tv_offset_dohr,tv_offset_asr,tv_offset_maghrib,tv_offset_isha;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.adan_time_setting);

        tv_offset_sobh= (TextView) findViewById(R.id.tv_offset_sobh);
        tv_offset_shorok= (TextView) findViewById(R.id.tv_offset_shorok);
        tv_offset_dohr= (TextView) findViewById(R.id.tv_offset_dohr);
        tv_offset_asr= (TextView) findViewById(R.id.tv_offset_asr);
        tv_offset_maghrib= (TextView) findViewById(R.id.tv_offset_maghrib);
        tv_offset_isha= (TextView) findViewById(R.id.tv_offset_isha);
        TextView tv_titre = (TextView) findViewById(R.id.tv_adan_time_titre);

        TextView tv_shorok = (TextView) findViewById(R.id.tv_time_adan_shorok);
        TextView tv_sobh = (TextView) findViewById(R.id.tv_time_adan_sobh);
        TextView tv_dohr = (TextView) findViewById(R.id.tv_time_adan_dohr);
        TextView tv_asr = (TextView) findViewById(R.id.tv_time_adan_asr);
        TextView tv_maghrib = (TextView) findViewById(R.id.tv_time_adan_maghrib);
        TextView tv_isha = (TextView) findViewById(R.id.tv_time_adan_isha);

        // All fixed texts go through ArabicUtilities so the Arabic displays correctly.
        ArabicUtilities.setTextArabicID(this, tv_titre, R.string.selection_adan_time_setting);
        ArabicUtilities.setTextArabicID(this, tv_shorok, R.string.shourouk);
        ArabicUtilities.setTextArabicID(this, tv_sobh, R.string.sobh);
        ArabicUtilities.setTextArabicID(this, tv_dohr, R.string.dohr);
        ArabicUtilities.setTextArabicID(this, tv_asr, R.string.asr);
        ArabicUtilities.setTextArabicID(this, tv_maghrib, R.string.maghrib);
        ArabicUtilities.setTextArabicID(this, tv_isha, R.string.isha);
        seekbar_sobh= (SeekBar) findViewById(R.id.seekBar_adan_time_sobh);
        seekbar_shorok= (SeekBar) findViewById(R.id.seekBar_adan_time_shorok);
        seekbar_dohr= (SeekBar) findViewById(R.id.seekBar_adan_time_dohr);
        seekbar_asr= (SeekBar) findViewById(R.id.seekBar_adan_time_asr);
        seekbar_maghrib= (SeekBar) findViewById(R.id.seekBar_adan_time_maghrib);
        seekbar_isha= (SeekBar) findViewById(R.id.seekBar_adan_time_isha);

        // These are expected to be in the range -10 to +10, as written by the OK button.
        int offset_sobh= SettingAdan.getPerInt(getApplicationContext(), "offset_sobh");
        int offset_shorok= SettingAdan.getPerInt(getApplicationContext(), "offset_shorok");
        int offset_dohr= SettingAdan.getPerInt(getApplicationContext(), "offset_dohr");
        int offset_asr= SettingAdan.getPerInt(getApplicationContext(), "offset_asr");
        int offset_maghrib= SettingAdan.getPerInt(getApplicationContext(), "offset_maghrib");
        int offset_isha= SettingAdan.getPerInt(getApplicationContext(), "offset_isha");
        // Sets each bar's range, position and label, and attaches its listener.
        setSeekBar(seekbar_sobh, tv_offset_sobh,offset_sobh);
        setSeekBar(seekbar_shorok, tv_offset_shorok,offset_shorok);
        setSeekBar(seekbar_dohr, tv_offset_dohr,offset_dohr);
        setSeekBar(seekbar_asr, tv_offset_asr,offset_asr);
        setSeekBar(seekbar_maghrib, tv_offset_maghrib,offset_maghrib);
        setSeekBar(seekbar_isha, tv_offset_isha,offset_isha);


        Button bt_non=(Button) findViewById(R.id.no_time_setting_adan);
        bt_non.setText(ArabicUtilities.reshapeSentence(getString(R.string.no_button)));
        bt_non.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

              // Closes without writing, so any bar movements are discarded.
              finish();

            }
        });


        Button bt_ok=(Button) findViewById(R.id.ok_time_setting_adan);
        bt_ok.setText(ArabicUtilities.reshapeSentence(getString(R.string.ok_button)));
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // seek bar progress 0..20 maps to an offset of -10..+10
                SettingAdan.setPerInt(getApplicationContext(), "offset_sobh", seekbar_sobh.getProgress()-10);
                SettingAdan.setPerInt(getApplicationContext(), "offset_shorok", seekbar_shorok.getProgress()-10);
                SettingAdan.setPerInt(getApplicationContext(), "offset_dohr", seekbar_dohr.getProgress()-10);
                SettingAdan.setPerInt(getApplicationContext(), "offset_asr", seekbar_asr.getProgress()-10);
                SettingAdan.setPerInt(getApplicationContext(), "offset_maghrib", seekbar_maghrib.getProgress()-10);
                SettingAdan.setPerInt(getApplicationContext(), "offset_isha", seekbar_isha.getProgress()-10);
                // Closes only after all six offsets have been written.
                finish();
            }
        });


    }


    /**
     * Decodes an image resource and scales it to exactly width by height with filtering turned
     * off, then wraps it as a Drawable.
     */
    public Drawable resizeMapIcons(int image, int width, int height){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), image);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);

        return new BitmapDrawable(resizedBitmap);
    }
    /**
     * Maps an offset to a bar position by adding 10 on a 0..20 scale. For example, a stored value
     * of -3 gives progress 7 and the label "-3", while 4 gives progress 14 and "+4". Values
     * outside -10 to +10 are clamped by the bar, but the label shows the raw value.
     */
    public void setSeekBar(final SeekBar seekBar, final TextView tv_offset_view,final int set_value){
        seekBar.setMax(20);
        seekBar.setProgress(set_value+10);
        // This is the same as set_value <= 0. Zero shows as "0", and negative values already carry
        // their own minus sign.
        if (set_value+10<=10)
        tv_offset_view.setText(""+set_value);
        else
        tv_offset_view.setText("+"+set_value);

        // The listener is attached after setProgress, so the starting label comes from the code
        // above and not from this callback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Reverses the mapping. For example, progress 15 gives +5 and progress 10 gives 0.
                int offset_value=progress-10;
                if (offset_value<=0)
                tv_offset_view.setText(""+offset_value);
                else
                tv_offset_view.setText("+"+offset_value);

            }

            // Both tracking callbacks are empty and are there only because the interface requires
            // them.
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
