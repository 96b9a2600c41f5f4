/*
 * Tests the agreement text screen, the customer service call screen and the feedback screen.
 * readAgreement builds the agreement screen with key and id extras, waits for its text to load,
 * and checks that the title echoes the key. Each test is bracketed by Stand.start and Stand.stop.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** The agreements, customer service and feedback. */
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        Stand.stop();
    }

    private String readAgreement(String key, String id) {
        // The key extra becomes the screen title, as asserted below, while id selects which text
        // is loaded.
        Intent intent = new Intent().putExtra("key", key).putExtra("id", id);
        FWBDetailActivity activity = Robolectric.buildActivity(FWBDetailActivity.class, intent).setup().get();
        TextView content = activity.findViewById(R.id.tv_content);
        Stand.waitFor(() -> content.getText().length() > 0);
        assertEquals(key, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        return content.getText().toString();
    }

    @Test
    public void readsEachAgreementByItsId() {
        String agreement = readAgreement("用户协议", "1");
        assertTrue(agreement.contains("用户服务协议"));
        assertTrue(readAgreement("隐私政策", "2").contains("隐私政策"));
        // Putting the four texts into a set and expecting a size of 4 proves that ids 1 to 4 each
        // return a different text.
        Set<String> texts = new HashSet<>();
        texts.add(agreement);
        texts.add(readAgreement("隐私政策", "2"));
        texts.add(readAgreement("平台介绍", "3"));
        texts.add(readAgreement("充值协议", "4"));
        assertEquals(4, texts.size());
        // an unknown id falls back to the user agreement
        assertEquals(agreement, readAgreement("协议", "9"));
    }

    @Test
    public void customerServiceShowsAndDialsTheNumber() {
        // while the number has not loaded, a tap on the call button dials nothing
        Stand.offline();
        // The screen is built offline so its number fails to load. Going back online before the
        // tap shows the button stays inert even once the network works again.
        MobileServiceActivity failed = Robolectric.buildActivity(MobileServiceActivity.class).setup().get();
        Stand.online();
        failed.findViewById(R.id.btn_tell).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());

        MobileServiceActivity activity = Robolectric.buildActivity(MobileServiceActivity.class).setup().get();
        TextView tel = activity.findViewById(R.id.btn_tell);
        Stand.waitFor(() -> tel.getText().length() > 0);
        // The expected number is read from the customer_service setting in the server store, so
        // the test follows whatever value is stored there.
        String number = Stand.server.store().setting("customer_service").get("tel").getAsString();
        assertEquals(number, tel.getText().toString());
        tel.performClick();
        // An ACTION_DIAL intent with a tel: URI opens the dialer without placing the call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    @Test
    public void feedbackIsStoredAndAnEmptyTextIsRefused() throws Exception {
        Stand.login("13912340000");
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_content);
        // Text made only of spaces counts as empty and is refused with a toast.
        content.setText("   ");
        activity.findViewById(R.id.btn_up).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // The surrounding spaces are trimmed before the feedback is stored, as the assertion on
        // the stored content shows.
        content.setText(" 希望多一些线下课 ");
        activity.findViewById(R.id.btn_up).performClick();
        // Waiting for the dialog is the signal that the request has finished, so the store can be
        // read safely right after.
        Stand.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("希望多一些线下课", Stand.server.store().all("feedback").get(0).get("content").getAsString());
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_up).performClick();
        // Idling the looper lets the dialog's button run its finish before isFinishing is checked.
        Stand.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackWithoutLoginShowsTheServersMessage() {
        // No login is done here, so the server rejects the request and the screen shows its
        // message.
        SuggestActivity activity = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("建议");
        activity.findViewById(R.id.btn_up).performClick();
        Stand.waitToast("请先登录");
        // This is the same check as assertFalse: the screen must stay open after a rejected
        // submit.
        assertNotEquals(true, activity.isFinishing());
    }
}
