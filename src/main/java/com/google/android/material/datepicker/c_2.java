package com.google.android.material.datepicker;

import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Plain holder of the views of fragment_winning: a root, b end date, c history box, d table,
 * e list, f start date, g submit, h total.
 */
public final class c_2 {
    public LinearLayout a;
    public TextView b;
    public LinearLayout c;
    public TableLayout d;
    public RecyclerView e;
    public TextView f;
    public TextView g;
    public TextView h;


    public c_2(LinearLayout a, TextView b, LinearLayout c, TableLayout d, RecyclerView e, TextView f, TextView g, TextView h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
