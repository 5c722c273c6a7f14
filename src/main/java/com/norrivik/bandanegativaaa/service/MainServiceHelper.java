/*
 * Keeps one shared instance that holds the main screen's views, a sales list adapter and a promo
 * spinner, all handed in through setters that must be called before any update method, since those
 * methods use the views without null checks. `updateAvailability` reads the current sales from
 * `DBController`, groups them by type into `availableSales`, refills the spinner with those type
 * names, and then calls `updateViews` to show the chosen group or an empty state. For a group that
 * has a counter, `setTimer` starts a countdown to the first sale's end date. When it runs out, old
 * data is deleted and `updateAvailability` runs again without a toast, so expired groups drop out
 * of the spinner.
 */
package com.norrivik.bandanegativaaa.service;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivik.bandanegativaaa.R;
import com.norrivik.bandanegativaaa.adapters.SaleAdapter;
import com.norrivik.bandanegativaaa.domains.Sale;
import com.norrivik.bandanegativaaa.domains.SaleType;
import com.weiwangcn.betterspinner.library.BetterSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainServiceHelper {
    private static MainServiceHelper instance;
    private Context context;
    private LinearLayout timerView;
    private LinearLayout updateView;
    private TextView days;
    private TextView hours;
    private TextView min;
    private TextView sec;
    private ListView listView;
    private SaleAdapter adapter;
    private Map<String, List<Sale>> availableSales;
    private long dateTime;
    private boolean packs;
    private TextView promo;
    private SaleType selectedType;
    private CountDownTimer waitTimer;
    private BetterSpinner spinner;
    private LinearLayout progressBar;

    private MainServiceHelper() {
    }

    /**
     * Only the first call stores its context; later calls return the same instance and ignore
     * their argument unless `setContext` is used.
     */
    public static MainServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MainServiceHelper();
            instance.setContext(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Deprecated
    public void updateViewsInMain() {
        updateViewsInMain(false, false);
    }

    @Deprecated
    public void updateViewsInMain(boolean showToast, boolean backgroundService) {
        if (selectedType == null) {
            // Sets a default so `selectedType` is never null from here on, even when the other
            // branch runs.
            selectedType = SaleType.AA_BANDA_NEGATIVA;
        }
        DBController dbController = DBController.getInstance(context);
        StringBuilder stringBuilder = new StringBuilder();
        List<String> promos = new ArrayList<>();
        List<Sale> sales = new ArrayList<>();
        if (backgroundService) {
            Map<String, List<Sale>> salesByType = separateSales(dbController.getSales(false, new Date().getTime(), packs));
            for (SaleType saleType : SaleType.values()) {
                List<Sale> salesTemp = salesByType.get(saleType.getPromoName());
                if (salesTemp != null) {
                    promos.add(saleType.getPromoName());
                    if (sales.isEmpty()) {
                        selectedType = saleType;
                        sales = salesTemp;
                    }
                }
            }
        } else {
            sales = dbController.getSales(false, new Date().getTime(), packs);
            availableSales = separateSales(sales);
            promos.addAll(availableSales.keySet());
        }
        if (sales.isEmpty()) {
            updateView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            adapter.setList(sales);
            adapter.notifyDataSetChanged();
        } else {
            // Milliseconds from now until the first listed sale ends; `setTimer` counts this value
            // down.
            dateTime = sales.get(0).getEndDate().getTime() - System.currentTimeMillis();
            timerView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
            setTimer();
            adapter.setList(sales);
            adapter.notifyDataSetChanged();
        }
        if (showToast){
            if (promos.isEmpty()) {
                Toast.makeText(context, context.getResources().getString(R.string.no_sales_message), Toast.LENGTH_LONG).show();
            } else {
                stringBuilder.append(context.getResources().getString(R.string.sales_for));
                for (String promo : promos) {
                    stringBuilder.append("\n");
                    stringBuilder.append(promo);
                }
                Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void updateAvailability(String promo, boolean onlyUpdates) {
        updateAvailability(promo, onlyUpdates, false);
    }

    /**
     * With `first` true, the read starts with `packs` false and flips it once if nothing is found.
     * For example, no sales with `packs` false means `packs` becomes true and the sales are read
     * again; the flipped value then stays for later calls.
     */
    public void updateAvailability(String promo, boolean onlyUpdate, boolean first) {
        if (first) {
            packs = false;
        }
        DBController dbController = DBController.getInstance(context);
        List<Sale> sales = dbController.getSales(false, new Date().getTime(), packs);
        if (first && sales.isEmpty()) {
            packs = !packs;
            sales = dbController.getSales(false, new Date().getTime(), packs);
        }
        availableSales = separateSales(sales);
        List<String> promoNamesList = new ArrayList<>(availableSales.keySet());
        // Expects the spinner to have been given an `ArrayAdapter` of strings, which is emptied
        // and refilled in the same key order that `updateViews(int)` indexes.
        ArrayAdapter<String> spinnerAdapter = (ArrayAdapter) spinner.getAdapter();
        spinnerAdapter.clear();
        spinnerAdapter.addAll(promoNamesList);
        spinnerAdapter.notifyDataSetChanged();
        if (availableSales.isEmpty()) {
            updateViews(null);
        } else if (availableSales.containsKey(promo)) {
            updateViews(promo);
        } else {
            // The first key is the type of the first sale returned, because `separateSales` keeps
            // insertion order.
            updateViews(availableSales.keySet().iterator().next());
            spinner.setHint(availableSales.keySet().iterator().next());
            spinner.setSelection(0);
        }
        // The countdown's `onFinish` passes true here, so a refresh after expiry shows no toast.
        if (onlyUpdate){
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (availableSales.isEmpty()) {
            Toast.makeText(context, context.getResources().getString(R.string.no_sales_message), Toast.LENGTH_LONG).show();
        } else {
            stringBuilder.append(context.getResources().getString(R.string.sales_for));
            for (String promoName : promoNamesList) {
                stringBuilder.append("\n");
                stringBuilder.append(promoName);
            }
            Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The position maps to the key at that index in `availableSales`; a position at or past the
     * number of groups is ignored.
     */
    public void updateViews(int position) {
        if (availableSales.size() > position) {
            String promo = new ArrayList<>(availableSales.keySet()).get(position);
            updateViews(promo);
        }
    }

    /**
     * A null promo shows the empty state. A non-null promo is looked up in `availableSales`, and
     * its first sale supplies both the end time and the counter flag.
     */
    public void updateViews(String promo) {
        List<Sale> sales = availableSales.get(promo);
        if (promo != null) {
            dateTime = sales.get(0).getEndDate().getTime() - System.currentTimeMillis();
            timerView.setVisibility(View.VISIBLE);
            updateView.setVisibility(View.GONE);
            // The countdown runs only for groups whose first sale has a counter. The `days` view's
            // grandparent is the counter block, and the layout one level up holds `tv_sales_end`;
            // both are shown or hidden together.
            if (sales.get(0).isHasCounter()){
                setTimer();
                ((LinearLayout) days.getParent().getParent()).setVisibility(View.VISIBLE);
                ((LinearLayout) days.getParent().getParent().getParent()).findViewById(R.id.tv_sales_end).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) days.getParent().getParent()).setVisibility(View.GONE);
                ((LinearLayout) days.getParent().getParent().getParent()).findViewById(R.id.tv_sales_end).setVisibility(View.GONE);
            }
            // The progress bar is hidden only when a group is shown; the empty branch leaves it as
            // it is.
            progressBar.setVisibility(View.GONE);
            adapter.setList(sales);
            adapter.notifyDataSetChanged();
        } else {
            updateView.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.GONE);
            adapter.setList(new ArrayList<Sale>());
            adapter.notifyDataSetChanged();
        }
    }

    public void hideProgressBar(){
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Groups sales by `getType()` in first-seen order. For example, types A, B, A give {A: [sale1,
     * sale3], B: [sale2]}.
     */
    private Map<String, List<Sale>> separateSales(List<Sale> sales) {
        Map<String, List<Sale>> separatedMap = new LinkedHashMap<>();
        for (Sale sale : sales) {
            String key = sale.getType();
            if (!separatedMap.containsKey(key)) {
                separatedMap.put(key, new ArrayList<Sale>());
            }
            separatedMap.get(key).add(sale);
        }
        return separatedMap;
    }

    private void setTimer() {
        // Cancels the previous countdown so that only one timer writes to the counter views and
        // only one `onFinish` fires.
        if (waitTimer != null){
            waitTimer.cancel();
        }
        // Runs for `dateTime` milliseconds and ticks once per second.
        waitTimer = new CountDownTimer(dateTime, 1000) {

            public void onTick(long millisUntilFinished) {

                // Reads the `dateTime` field rather than `millisUntilFinished`. For example,
                // 93,784,000 ms is 93,784 s, which gives 1 day, 26 % 24 = 2 hours, 1,563 % 60 = 3
                // minutes and 4 seconds.
                int days = (int) (dateTime / 1000 / 60 / 60 / 24);

                int hours = (int) (dateTime / 1000 / 60 / 60 % 24);

                int minutes = (int) (dateTime / 1000 / 60 % 60);

                int seconds = (int) (dateTime / 1000 % 60);

                // Pads each value to two digits: 0 becomes "00", 5 becomes "05" and 12 stays "12".
                MainServiceHelper.this.days.setText(days < 10 ? (days == 0 ? "00" : "0" + days) : "" + days);

                MainServiceHelper.this.hours.setText(hours < 10 ? (hours == 0 ? "00" : "0" + hours) : "" + hours);

                MainServiceHelper.this.min.setText(minutes < 10 ? (minutes == 0 ? "00" : "0" + minutes) : "" + minutes);

                MainServiceHelper.this.sec.setText(seconds < 10 ? (seconds == 0 ? "00" : "0" + seconds) : "" + seconds);

                // Keeps the field in step with the ticks. A later `setTimer` call starts from
                // whatever `dateTime` holds at that moment.
                dateTime = dateTime - 1000;

            }

            public void onFinish() {

                // When the countdown ends, the expired sales are deleted and the lists are read
                // again, so that they drop out; the promo chosen in the spinner stays if it has any.
                DBController.getInstance(context).deleteOldData();
                updateAvailability(spinner.getText().toString(), true);

            }

        }.start();
    }

    public void setTimerView(LinearLayout timerView) {
        this.timerView = timerView;
    }

    public void setUpdateView(LinearLayout updateView) {
        this.updateView = updateView;
    }

    public void setDays(TextView days) {
        this.days = days;
    }

    public void setHours(TextView hours) {
        this.hours = hours;
    }

    public void setMin(TextView min) {
        this.min = min;
    }

    public void setSec(TextView sec) {
        this.sec = sec;
    }

    public void setAdapter(SaleAdapter adapter) {
        this.adapter = adapter;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setPromo(TextView promo) {
        this.promo = promo;
    }

    public void setSpinner(BetterSpinner spinner) {
        this.spinner = spinner;
    }

    public void setPacks(boolean packs) {
        this.packs = packs;
    }

    public void setProgressBar(LinearLayout progressBar) {
        this.progressBar = progressBar;
    }
}
