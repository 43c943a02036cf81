/*
 * Fills an exchange row holder from its layout: the constructor finds the description text view
 * and the exchange button by id under the given root. It also reads the balls string from the
 * root's resources into FISH_EGG. unbind clears the two view references and the stored holder and
 * throws if called twice; FISH_EGG keeps its value.
 */
package com.quaronia.tutulive.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaronia.tutulive.R;

public class ExchangeAdapter$ExchangeHolder_ViewBinding implements Unbinder {
  private ExchangeAdapter.ExchangeHolder target;

  public ExchangeAdapter$ExchangeHolder_ViewBinding(ExchangeAdapter.ExchangeHolder target,
      View source) {
    this.target = target;

    target.mDesc = Utils.findRequiredViewAsType(source, R.id.exchange_diamond_desc, "field 'mDesc'", TextView.class);
    target.mExchange = Utils.findRequiredViewAsType(source, R.id.exchange_btn, "field 'mExchange'", Button.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.FISH_EGG = res.getString(R.string.balls);
  }

  @Override
  public void unbind() {
    ExchangeAdapter.ExchangeHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDesc = null;
    target.mExchange = null;
  }
}
