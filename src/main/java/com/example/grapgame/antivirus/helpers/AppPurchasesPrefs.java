package com.example.grapgame.antivirus.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored in-app purchase. Both values are "" while nothing has been bought, and the screens
 * show ads only then.
 */
public class AppPurchasesPrefs {

  private final SharedPreferences prefs;

  public AppPurchasesPrefs(Context context) {
    prefs = context.getSharedPreferences("app_purchases_prefs", Context.MODE_PRIVATE);
  }

  public String getItemDetail() {
    return prefs.getString("item_detail", "");
  }

  public String getProductId() {
    return prefs.getString("product_id", "");
  }
}
