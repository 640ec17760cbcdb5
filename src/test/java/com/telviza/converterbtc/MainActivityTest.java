/*
 * Robolectric tests run MainActivity against a MockWebServer. Each test queues JSON replies with a
 * last price of 20000, points the client at the server, then runs the main looper until requests
 * and UI updates have finished.
 */
package com.telviza.converterbtc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * As a JUnit rule, the server starts before each test and stops after it.
     */
    @Rule
    public final MockWebServer server = new MockWebServer();
    private ActivityController<MainActivity> controller;
    private EditText btc, dollar;

    /**
     * The body is sent with any status code, so a 500 reply still carries a price.
     */
    private void answer(int code, String last) {
        server.enqueue(new MockResponse().setResponseCode(code).setBody("{\"last\": \"" + last + "\"}"));
    }

    /**
     * Polls at most 100 times, 50 ms apart (about 5 s), running the main looper so posted
     * callbacks run; on timeout it returns quietly and the assertions that follow fail.
     */
    private void until(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** onCreate and onResume each ask for the price. */
    private void launch(int code) throws Exception {
        // The client reads this property when it is built, so it must be set before the activity
        // is created.
        System.setProperty("bitstamp.url", server.url("/").toString());
        answer(code, "20000");
        answer(code, "20000");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        btc = controller.get().findViewById(R.id.amountBitcoin);
        dollar = controller.get().findViewById(R.id.amountDollar);
        // Failing codes never fill the dollar field, so those launches only wait for both
        // requests.
        until(() -> server.getRequestCount() == 2 && (code != 200 || dollar.getText().length() > 0));
    }

    private void enter(EditText field, String text) {
        field.setText(text);
        // Pressing Done is what makes the activity convert the typed amount.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void launchShowsThePriceOfOneBtc() throws Exception {
        launch(200);
        assertEquals("1", "" + btc.getText());
        // 1 BTC × 20000 gives "20000.0", shown as a double.
        assertEquals("20000.0", "" + dollar.getText());
        assertEquals("/api/v2/ticker/btcusd/", server.takeRequest().getPath());
    }

    @Test
    public void btcAmountGivesDollars() throws Exception {
        launch(200);
        enter(btc, "0.5");
        // 0.5 × 20000 = 10000.0.
        assertEquals("10000.0", "" + dollar.getText());
        enter(btc, "");
        // An empty amount or a lone dot leaves the earlier result in place.
        enter(btc, ".");
        assertEquals("10000.0", "" + dollar.getText());
    }

    @Test
    public void dollarAmountGivesBtc() throws Exception {
        launch(200);
        enter(dollar, "5000");
        // 5000 / 20000 = 0.25.
        assertEquals("0.25", "" + btc.getText());
        enter(dollar, "");
        enter(dollar, ".");
        assertEquals("0.25", "" + btc.getText());
    }

    @Test
    public void resumeRefreshesThePrice() throws Exception {
        launch(200);
        enter(dollar, "40000");
        answer(200, "30000");
        controller.pause().resume();
        until(() -> server.getRequestCount() == 3 && !dollar.getText().toString().equals("40000"));
        // 40000 dollars at 20000 is 2 BTC, and 2 × 30000 = 60000.0.
        assertEquals("60000.0", "" + dollar.getText());
    }

    @Test
    public void failuresLeaveTheFields() throws Exception {
        launch(500);
        // With the server stopped, the request on resume cannot connect, and the error toast names
        // the port.
        server.shutdown();
        controller.pause().resume();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("" + server.getPort()));
        assertEquals("1", "" + btc.getText());
        assertEquals("", "" + dollar.getText());
    }
}
