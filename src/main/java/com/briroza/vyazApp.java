package com.briroza;

import android.app.Application;

import com.briroza.data.DatabaseHelper;

import org.solovyev.android.checkout.Billing;

/**
 * The application: names the bundled database before any component opens it, and holds the one
 * Billing that every Checkout of the app shares.
 */
public class vyazApp extends Application {

    private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            return "YOUR_PUBLIC_KEY";
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper.DATABASE_NAME = "tips.db";
    }

    public Billing getBilling() {
        return billing;
    }
}
