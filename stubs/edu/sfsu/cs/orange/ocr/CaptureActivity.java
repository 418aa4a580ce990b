/*
 * Stand-in for the camera OCR activity (edu.sfsu.cs.orange.ocr), whose camera can't be had
 * here: the brand code is typed instead of read, and Scan returns it in the extra "result".
 * Back cancels.
 */
package edu.sfsu.cs.orange.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("Brand code");
        Button scan = new Button(this);
        scan.setText("Scan");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
                finish();
            }
        });
        layout.addView(code);
        layout.addView(scan);
        setContentView(layout);
    }
}
