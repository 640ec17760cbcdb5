/*
 * Converts between a bitcoin amount and a dollar amount using the last price from the Bitstamp
 * ticker, and shows a banner ad. Pressing Done in either field parses that field and rewrites the
 * other one, with the fetched price in priceBTC linking the two. The bitcoin amount is the anchor:
 * each price response recomputes the dollar field from amountBTC. Startup seeds the bitcoin amount
 * with 1, so the first response shows the price of one bitcoin.
 */
package com.telviza.converterbtc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.telviza.converterbtc.API.BitStampClient;
import com.telviza.converterbtc.API.dto.Ticket;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    /**
     * Last traded price in dollars; it stays 0 until the first successful response, so converting
     * bitcoin before then shows 0 dollars.
     */
    private double priceBTC; //US$
    /**
     * Set both from the bitcoin field and by dollar-to-bitcoin conversion, so later price
     * refreshes scale from whichever amount was last shown.
     */
    private double amountBTC;
    private double amountDollar;

    private EditText txtAmountBTC;
    private EditText txtAmountDollar;

    private BitStampClient bitStampClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtAmountBTC = findViewById(R.id.amountBitcoin);
        txtAmountDollar = findViewById(R.id.amountDollar);

        txtAmountBTC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action, which happens for other actions, an empty
                // field or unparseable text; returning false after a conversion lets the framework
                // run its default Done handling.
                boolean handled = true;

                if (actionId == EditorInfo.IME_ACTION_DONE)
                    if(!TextUtils.isEmpty(txtAmountBTC.getText())){
                        try {
                            amountBTC = Double.parseDouble(txtAmountBTC.getText().toString());
                        } catch (NumberFormatException e) {
                            // Unparseable text leaves amountBTC at its previous value.
                            return true;
                        }
                        Log.i("Valor BTC", Double.toString(amountBTC));
                        changeAmountBtc();
                        handled = false;
                    }

                return handled;
            }
        });

        txtAmountDollar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = true;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    if (!TextUtils.isEmpty(txtAmountDollar.getText())) {
                        try {
                            amountDollar = Double.parseDouble(txtAmountDollar.getText().toString());
                        } catch (NumberFormatException e) {
                            return true;
                        }
                        changeAmountDollar();
                        handled = false;
                    }

                return handled;
            }
        });

        bitStampClient = new BitStampClient();
        initEditText();

        MobileAds.initialize(getApplicationContext(), "ADMOB_APP_ID_PLACEHOLDER");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after both onCreate and onRestart, so the price is requested on every
        // return to the foreground.
        getPriceBTC();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPriceBTC();
    }

    private void initEditText(){
        // Seeding 1 before the fetch makes the first response fill the dollar field with the price
        // of one bitcoin.
        amountBTC = 1;
        txtAmountBTC.setText("1");
        getPriceBTC();

        txtAmountBTC.requestFocus();
    }

    private void changeAmountBtc(){
        String dollar = Double.valueOf(priceBTC * amountBTC).toString();
        txtAmountDollar.setText(dollar);
    }

    private void changeAmountDollar(){
        // Guards the division below while no price has arrived; the bitcoin field is then left as
        // it is.
        if (priceBTC == 0) {
            return;
        }
        // Example: 100 dollars at a price of 50000 gives 0.002, shown as "0.002".
        amountBTC = amountDollar / priceBTC;
        String btc = Double.valueOf(amountBTC).toString();
        txtAmountBTC.setText(btc);
    }

    private void getPriceBTC(){
        bitStampClient.getTicket().enqueue(new Callback<Ticket>() {
            @Override
            public void onResponse(Call<Ticket> call, Response<Ticket> response) {
                // Error responses carry no body
                if (response.body() == null) {
                    return;
                }
                priceBTC = Double.parseDouble(response.body().getLast());

                // Example: amountBTC 1 and a last price of "50000.0" set the dollar field to
                // "50000.0".
                String dollar = Double.valueOf(priceBTC * amountBTC).toString();
                txtAmountDollar.setText(dollar);
            }

            @Override
            public void onFailure(Call<Ticket> call, Throwable t) {
                // Failures only log and toast the message; priceBTC keeps its previous value.
                Log.e("Error al pedir precio", t.getMessage());

                Toast.makeText(MainActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
