/*
 * Sends an explicit intent that carries extras to HyAdXOpenProxyActivity instead, copying its
 * extras and passing the target class name as "className". An intent without extras or without a
 * component is started unchanged.
 */
package com.dorlenex.hyadxsdk.opensdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ProxyLauncher {

    public static void startPluginActivity(Context context, Intent target){

        Intent wrapperIntent = target;
        Bundle extras = target.getExtras();
        ComponentName component = target.getComponent();
        // Both are required: the extras are copied over, and the component supplies the class the
        // proxy loads.
        if(extras!=null&&component!=null){
            wrapperIntent = new Intent(context, HyAdXOpenProxyActivity.class);
            wrapperIntent.putExtras(extras);
            wrapperIntent.putExtra("className",component.getClassName());

        }
        context.startActivity(wrapperIntent);
    }
}
