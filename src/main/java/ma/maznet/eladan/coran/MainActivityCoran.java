/*
 * Entry screen of the Quran section: one button opens the mushaf reader and the other opens the
 * reciter list for audio. When the screen is created, it asks for write access to external
 * storage, which ListPlayerActivity's downloads to QuranElKarim need.
 */
package ma.maznet.eladan.coran;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageButton;

import ma.maznet.eladan.R;
import ma.maznet.eladan.coran.reader.MainMushaf;

public class MainActivityCoran extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_coran);

        ImageButton mushaf = (ImageButton) findViewById(R.id.imgbtn_mushaf);
        mushaf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivityCoran.this, MainMushaf.class);
                startActivity(intent);
            }
        });

        ImageButton quran_audio = (ImageButton) findViewById(R.id.imgbtn_quran_audio);
        quran_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivityCoran.this, CoranRecitersList.class);
                startActivity(intent);
            }
        });

        // Asked once per opening of the screen: asking on every resume would bring the prompt
        // back as soon as it is refused.
        checkPermission();
    }

    public void checkPermission() {
        // Must match the case 11 handled in onRequestPermissionsResult.
        final int REQUEST_WRITE_STORAGE = 11;
        // Prompts only when access is not yet granted; after a denial, the prompt comes back the
        // next time this screen is created.
        if (ContextCompat.checkSelfPermission(MainActivityCoran.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivityCoran.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the answer for code 11 is examined; grantResults can be empty when the request is
        // interrupted, hence the length check.
        switch (requestCode) {
            case 11: {

                if (grantResults.length == 1)
                {
                    int result = grantResults[0];
                }
                return;
            }
        }
    }

}
