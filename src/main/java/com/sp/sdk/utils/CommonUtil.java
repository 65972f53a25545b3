/*
 * Opens the greenDAO session on sp_sdk.db once and keeps it on the MainSDK application object.
 * AntiAddiction rows are read and written by user name through that session.
 */
package com.sp.sdk.utils;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.entity.AntiAddiction;
import com.sp.sdk.entity.AntiAddictionDao;
import com.sp.sdk.entity.DaoMaster;
import com.sp.sdk.entity.DaoSession;

public class CommonUtil {

    /**
     * The application's session on the SQLite store sp_sdk.db, opened on first use.
     */
    public static synchronized DaoSession getDaoSession() {
        MainSDK app = MainSDK.getInstance();
        // The method is synchronized, so two first calls at once still open only one session.
        if (app.daoSession == null) {
            app.daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(app, "sp_sdk.db").getWritableDb()).newSession();
        }
        return app.daoSession;
    }

    public static AntiAddiction getAntiAddiction(String username) {
        // Returns null when no row has this user name.
        return getDaoSession().getAntiAddictionDao().queryBuilder()
                .where(AntiAddictionDao.Properties.Username.eq(username)).unique();
    }

    public static void saveAntiAddiction(AntiAddiction antiAddiction) {
        // Replaces any existing row with the same key.
        getDaoSession().getAntiAddictionDao().insertOrReplace(antiAddiction);
    }
}
