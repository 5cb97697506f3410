package com.lorvono.matka777;

import android.content.Intent;

/**
 * The Kalyan OTC page from the server, shown as ChartView shows a chart.
 */
public class KalyanOtc extends ChartView {
    @Override
    public Intent getIntent() {
        return super.getIntent().putExtra("charturl", "https://gameserver.example/ion3/kalyanotc.php")
                .putExtra("mrname", "Kalyan OTC");
    }
}
