package com.calretix.MemoRecorder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

/**
 * Without the extra ParamID it tells what the app will ask for, and Agree stores agreePermissions
 * as "Y" before MainActivity starts again. With ParamID "C" it is the About screen and stores
 * nothing.
 */
public class Alert0 extends Activity {

    TextView textViewAlert;
    Button buttonAlert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert0);
        textViewAlert = findViewById(R.id.textViewAlert);
        buttonAlert = findViewById(R.id.buttonAlert);

        if ("C".equals(getIntent().getStringExtra("ParamID"))) {
            String version = "";
            try {
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            textViewAlert.setText(getResources().getString(R.string.app_name) + " " + version);
            buttonAlert.setText(R.string.Close);
            buttonAlert.setOnClickListener(view -> finish());
        } else {
            textViewAlert.setText(R.string.agree_text);
            buttonAlert.setText(R.string.Agree);
            buttonAlert.setOnClickListener(view -> act_buttonAgree());
        }
    }

    private void act_buttonAgree() {
        MyDBHelper mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
        SQLiteDatabase dbW = mDBHelper.getWritableDatabase();
        mDBHelper.putKeyData(dbW, "agreePermissions", "Y");
        dbW.close();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }
}
