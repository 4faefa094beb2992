/*
 * Hosts a plugin screen inside a real Android activity. onCreate reads the "className" extra and
 * loads that class through this activity's class loader. If the new instance is a ProxyPlugin, it
 * is attached to this activity and then given onCreate with a bundle whose "from" is 1. Later
 * lifecycle callbacks are passed to the plugin before the superclass call, and back presses go to
 * the plugin first.
 */
package com.dorlenex.hyadxsdk.opensdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorlenex.hyadxsdk.device.Logger;

public class HyAdXOpenProxyActivity extends Activity {
    /**
     * Set only when the loaded class implements ProxyPlugin; otherwise it stays null.
     */
    private ProxyPlugin iPlugin;
    private String realActivityName;

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A true result means the plugin consumed the press; false falls through to the default
        // back handling.
        if (!iPlugin.handleBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        realActivityName = getIntent().getStringExtra("className");
        Logger.log("tan", "onCreate: "+realActivityName);
        try {
            // An unknown class or a class without an accessible no-arg constructor throws here;
            // the catch below leaves iPlugin null.
            Class<?> realClass  = getClassLoader().loadClass(realActivityName);
            Object object = realClass.newInstance();
            if(object instanceof ProxyPlugin){
                iPlugin = (ProxyPlugin) object;
                Bundle bundle = new Bundle();
                bundle.putInt("from",1);
                // attach comes before onCreate, so the plugin already has its host activity when
                // its own setup runs.
                iPlugin.attach(this);
                iPlugin.onCreate(bundle);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no plugin there is nothing to show: the screen closes, and only onDestroy follows.
        if (iPlugin == null) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (iPlugin != null)
            iPlugin.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        iPlugin.onPause();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        iPlugin.onRestart();
        super.onRestart();
    }

    @Override
    protected void onResume() {
        iPlugin.onResume();
        super.onResume();
    }

    @Override
    protected void onStart() {
        iPlugin.onStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        iPlugin.onStop();
        super.onStop();
    }
}
