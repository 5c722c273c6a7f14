/*
 * Feeds a list view with Sale rows, choosing a layout per row from the sale's card type. getView
 * checks the ads flag first and returns a centered banner container for ad rows. Otherwise it
 * switches on the card type, inflates the matching layout and hands it to one of four fill
 * methods, three of which finish by loading the sale image through setImage. The list and inflater
 * are shared by all rows and can be swapped through the setters.
 */
package com.norrivik.bandanegativaaa.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivik.bandanegativaaa.R;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.utils.ApplicationUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SaleAdapter extends BaseAdapter {

    /**
     * Context used to build ad containers, read the banner id string and start Picasso image
     * loads.
     */
    Context context;
    /**
     * Backing list read by getCount, getItem and getView; the adapter keeps the caller's list
     * reference rather than a copy.
     */
    List<Sale> list;
    /**
     * Inflater made once from the context and reused for every row layout.
     */
    LayoutInflater lInflater;

    public SaleAdapter(Context context, List<Sale> sales) {
        this.context = context;
        list = sales;
        lInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed before
        // a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Sale sale = list.get(position);
        // Ad rows skip the card type entirely: a fresh LinearLayout is built, and a banner from
        // ApplicationUtils, keyed by the banner_ads_id string resource, is added to it.
        if (sale.isAds()) {
            LinearLayout linearlayout = new LinearLayout(context);
            linearlayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
            linearlayout.addView(ApplicationUtils.getBanner(context,
                    context.getResources().getString(R.string.banner_ads_id)));
            return linearlayout;
        }
        // Each call inflates a new view instead of reusing convertView, and the null parent means
        // the layouts' root layout params are not applied. The card type must not be null, since
        // switching on a null String throws NullPointerException; a value matching none of the
        // four cases returns convertView as it was passed in.
        switch (sale.getCardType()) {
            case "LATAM":
                convertView = lInflater.inflate(R.layout.latam_card_adapter, null);
                setLatamView(convertView, sale);
                break;
            case "AA":
                convertView = lInflater.inflate(R.layout.aa_card_adapter, null);
                setAAview(convertView, sale);
                break;
            case "COMMON":
                convertView = lInflater.inflate(R.layout.common_card_adapter, null);
                setCommonView(convertView, sale);
                break;
            case "PACKS":
                convertView = lInflater.inflate(R.layout.pack_card_adapter, null);
                setPackView(convertView, sale);
                break;

        }
        return convertView;
    }

    /**
     * Fills an AA item view with the given data.
     */
    private void setAAview(View view, Sale sale) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView origin = (TextView) view.findViewById(R.id.tv_origin);
        TextView destination = (TextView) view.findViewById(R.id.tv_destination);
        TextView description = (TextView) view.findViewById(R.id.tv_description);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        TextView priceText = (TextView) view.findViewById(R.id.tv_price_text);
        TextView priceCurrency = (TextView) view.findViewById(R.id.tv_currency);

        origin.setText(sale.getOrigin());
        destination.setText(sale.getDestination());
        description.setText(sale.getDescription());
        priceCurrency.setText(sale.getCurrency());
        // A null or empty price text leaves whatever text the layout defines in place.
        if (sale.getPriceText() != null && !sale.getPriceText().isEmpty())
            priceText.setText(sale.getPriceText());
        price.setText(sale.getPrice());
        setImage(imageView, sale.getImageUrl());
    }

    /**
     * Fills a Pack item view with the given data.
     */
    private void setPackView(View view, Sale sale) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView destination = (TextView) view.findViewById(R.id.tv_destination);
        TextView details = (TextView) view.findViewById(R.id.tv_description);
        TextView currency = (TextView) view.findViewById(R.id.tv_currency);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        destination.setText(sale.getDestination());
        details.setText(sale.getDescription());
        price.setText(sale.getPrice());
        currency.setText(sale.getCurrency());
        setImage(imageView, sale.getImageUrl());
    }

    /**
     * Fills a Common item view with the given data.
     */
    private void setCommonView(View view, Sale sale) {
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        TextView destination = (TextView) view.findViewById(R.id.tv_destination);
        TextView origin = (TextView) view.findViewById(R.id.tv_origin);
        TextView details = (TextView) view.findViewById(R.id.tv_description);
        TextView currency = (TextView) view.findViewById(R.id.tv_currency);
        TextView price = (TextView) view.findViewById(R.id.tv_price);

        origin.setText(sale.getOrigin());
        destination.setText(sale.getDestination());
        details.setText(sale.getDescription());
        price.setText(sale.getPrice());
        currency.setText(sale.getCurrency());
        setImage(imageView, sale.getImageUrl());
    }

    /**
     * Fills a LATAM item view with the given data.
     */
    private void setLatamView(View view, Sale sale) {
        // Unlike the other fill methods, this one loads no image and sets the price text even when
        // it is null or empty.
        TextView destination = (TextView) view.findViewById(R.id.tv_destination);
        TextView origin = (TextView) view.findViewById(R.id.tv_origin);
        TextView details = (TextView) view.findViewById(R.id.tv_description);
        TextView currency = (TextView) view.findViewById(R.id.tv_currency);
        TextView price = (TextView) view.findViewById(R.id.tv_price);
        TextView priceText = (TextView) view.findViewById(R.id.tv_price_text);

        origin.setText(sale.getOrigin());
        destination.setText(sale.getDestination());
        details.setText(sale.getDescription());
        price.setText(sale.getPrice());
        currency.setText(sale.getCurrency());
        priceText.setText(sale.getPriceText());
    }

    /**
     * This method sets an image to a view.
     */
    private void setImage(ImageView imageView, String imageUrl) {
        // The load runs only when ApplicationUtils.isNullOrEmpty returns false; Picasso loads
        // asynchronously, so the image appears after the row is shown, and otherwise the view
        // keeps the layout's drawable.
        if (!ApplicationUtils.isNullOrEmpty(imageUrl))
            Picasso.with(context).load(imageUrl).into(imageView);
    }

    public List<Sale> getList() {
        return list;
    }

    public void setList(List<Sale> list) {
        // Only the reference is replaced; nothing here calls notifyDataSetChanged, so attached
        // views refresh only when the caller triggers it.
        this.list = list;
    }

    public LayoutInflater getlInflater() {
        return lInflater;
    }

    public void setlInflater(LayoutInflater lInflater) {
        // A replaced inflater is used for every row inflated afterwards.
        this.lInflater = lInflater;
    }
}
