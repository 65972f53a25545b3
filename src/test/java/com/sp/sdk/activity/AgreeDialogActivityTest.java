package com.sp.sdk.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sp.sdk.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AgreeDialogActivityTest extends SdkTest {

    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(AgreeDialogActivity.class, intent).setup().get();
    }

    @Test
    public void configAnswerShowsPrivacyBoxUntilAgreed() {
        Activity launcher = launch();
        View box = view(launcher, launcher.getWindow().getDecorView(), "sp_ll_privacy_box");
        await(() -> box.getVisibility() == View.VISIBLE);
        assertEquals(1, api.isOpenStartUpScheme);
    }
}
