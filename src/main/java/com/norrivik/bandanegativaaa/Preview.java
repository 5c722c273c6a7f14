/*
 * Detail screen for one Sale passed as a parcelable extra. It shows the image, destination,
 * description and up to three prices, and hides each optional view when its value is null or
 * empty. Buy forwards the same Sale to MyWebView, share sends a text summary through a chooser,
 * and a Remote Config flag may insert a banner near the bottom of the layout.
 */
package com.norrivik.bandanegativaaa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.utils.ApplicationConstants;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;

public class Preview extends AppCompatActivity implements ApplicationConstants {
    private Sale sale;
    private FirebaseRemoteConfig mRemoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        Bundle b = getIntent().getExtras();
        // The extras must hold a Sale under SALE; every field shown below is read from it.
        sale = b.getParcelable(SALE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(sale.getToolbarTitle());

        ImageView imageView = (ImageView) findViewById(R.id.image);
        // With no image URL the view is removed from the layout. Otherwise Picasso fills it
        // asynchronously.
        if (ApplicationUtils.isNullOrEmpty(sale.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            Picasso.with(this).load(sale.getImageUrl()).into(imageView);
        }
        ((TextView) findViewById(R.id.tv_destination)).setText(sale.getDestination());
        TextView description = (TextView) findViewById(R.id.tv_description);
        TextView priceText = (TextView) findViewById(R.id.tv_price_text);
        TextView price = (TextView) findViewById(R.id.tv_price);
        TextView price1 = (TextView) findViewById(R.id.tv_price1);
        TextView price2 = (TextView) findViewById(R.id.tv_price2);
        // The main price is always shown. If a currency is set and not already in the text, it is
        // prefixed: price "120" with currency "EUR" becomes "EUR 120", while "EUR 120" stays
        // unchanged. getPrice must be non-null whenever a currency is set.
        String priceLabel = sale.getPrice();
        if (sale.getCurrency() != null && !sale.getPrice().contains(sale.getCurrency())) {
            priceLabel = sale.getCurrency() + " " + priceLabel;
        }
        price.setText(priceLabel);
        if (ApplicationUtils.isNullOrEmpty(sale.getDescription())) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(sale.getDescription());
        }
        if (ApplicationUtils.isNullOrEmpty(sale.getPriceText())) {
            priceText.setVisibility(View.GONE);
        } else {
            priceText.setText(sale.getPriceText());
        }
        // The two extra prices follow the same prefix rule with their own currencies, reusing
        // priceLabel. A price that is null or empty hides its view.
        if (ApplicationUtils.isNullOrEmpty(sale.getPrice1())) {
            price1.setVisibility(View.GONE);
        } else {
            priceLabel = sale.getPrice1();
            if (sale.getCurrency1() != null && !sale.getPrice1().contains(sale.getCurrency1())) {
                priceLabel = sale.getCurrency1() + " " + priceLabel;
            }
            price1.setText(priceLabel);
        }
        if (ApplicationUtils.isNullOrEmpty(sale.getPrice2())) {
            price2.setVisibility(View.GONE);
        } else {
            priceLabel = sale.getPrice2();
            if (sale.getCurrency2() != null && !sale.getPrice2().contains(sale.getCurrency2())) {
                priceLabel = sale.getCurrency2() + " " + priceLabel;
            }
            price2.setText(priceLabel);
        }
        addAds();
    }

    public void share(View view) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TEXT_PLAIN);
        // The arguments fill share_body_preview in this order: origin, destination, price, then
        // the store URL with the package name.
        String text = String.format(getResources().getString(R.string.share_body_preview), sale.getOrigin(), sale.getDestination(), sale.getPrice(),
                getResources().getString(R.string.application_url) + getPackageName());
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_by)));
    }


    public void buy(View view) {
        Intent intent = new Intent(view.getContext(), MyWebView.class);
        // The same Sale is forwarded so that MyWebView can read its link and title.
        intent.putExtra(SALE, sale);
        startActivity(intent);

    }

    private void addAds() {
        mRemoteConfig = FirebaseRemoteConfig.getInstance();
        mRemoteConfig.fetch();
        mRemoteConfig.activateFetched();
        if (mRemoteConfig.getBoolean(getResources().getString(R.string.banner_preview_sale))) {
            AdView mAdView = ApplicationUtils.getBanner(this,
                    getResources().getString(R.string.banner_ads_id));
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ly_main);
            // The banner is inserted before the last two children of ly_main. Example: 5 children
            // gives index 3. ly_main needs at least two children for the index to be valid.
            linearLayout.addView(mAdView, linearLayout.getChildCount() -2);
        }

    }

}
