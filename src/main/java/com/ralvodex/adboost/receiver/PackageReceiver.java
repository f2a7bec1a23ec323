/*
 * Registers once for package added and removed broadcasts and updates the shared installed-package
 * collection from them. An add also triggers TaskUtils.checkEvent; a removal that is part of an
 * update leaves the package listed.
 */
package com.ralvodex.adboost.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zenratra.core.plugin.Constant;
import com.zenratra.utils.LogUtils;
import com.ralvodex.adboost.utils.TaskUtils;

/**
 * Keeps Constant.INSTALL_PACKAGE_NAMES up to date from the system's package broadcasts, so that
 * installed apps leave the ads, and marks the install tasks of a newly installed app.
 */
public class PackageReceiver extends BroadcastReceiver {

    private final Context context;
    private boolean registered;

    public PackageReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        context.registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        // For "package:a.b" this gives "a.b".
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            LogUtils.d("package added: " + packageName);
            Constant.INSTALL_PACKAGE_NAMES.add(packageName);
            TaskUtils.checkEvent();
        } else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            Constant.INSTALL_PACKAGE_NAMES.remove(packageName);
        }
    }
}
