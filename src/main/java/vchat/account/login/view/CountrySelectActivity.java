/*
 * Builds a bare presenter only to run the country fetch through exec, then fills a list with one
 * "flag  name  code" row per country. The row whose dial code equals the intent's "code" extra is
 * scrolled into view. A tap ends the screen with that country's fields as RESULT_OK extras. A
 * failed fetch shows a toast and leaves the list empty.
 */
package vchat.account.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.innotech.deercommon.ui.FaceToolbar;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import vchat.account.R;
import vchat.common.manager.CountryManager;
import vchat.common.mvp.ExecPresenter;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.ForegroundActivity;
import vchat.common.mvp.LocaleException;
import vchat.common.widget.CommonToast;

/**
 * Country picker: lists the countries (the caller's current dial code "code" in view); a tap
 * returns the country's dial code "code", "flag", "name" and "nation".
 */
public class CountrySelectActivity extends ForegroundActivity<ForegroundPresenter<CountrySelectActivity>> {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_country_select;
  }

  @Override
  protected ForegroundPresenter<CountrySelectActivity> createPresenter() {
    // A plain ForegroundPresenter, because this screen needs only its exec and no contract
    // methods.
    return new ForegroundPresenter<>();
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    FaceToolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitleText(getString(R.string.account_select_country));
    toolbar.setOnBackClickListener(v -> finish());
    presenter.exec(new ExecPresenter.Exec<List<CountryManager.Country>>() {
      @Override
      protected List<CountryManager.Country> fetchValueSync() {
        return CountryManager.Companion.getInstance().getCountries();
      }

      @Override
      protected void onGetValueSuccessful(List<CountryManager.Country> countries) {
        showCountries(countries);
      }

      @Override
      protected void onGetValueError(@NotNull LocaleException error) {
        CommonToast.show(error.getMessage());
      }
    });
  }

  private void showCountries(List<CountryManager.Country> countries) {
    ListView list = findViewById(R.id.country_list);
    List<String> rows = new ArrayList<>();
    // Null when the caller passes no code; equals below then never matches, and no row is
    // selected.
    String current = getIntent().getStringExtra("code");
    for (CountryManager.Country country : countries) {
      rows.add(country.getFlag() + "  " + country.getName() + "  " + country.getCode());
    }
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    // Scans every row, so if several countries share the dial code, the last of them gets the
    // selection.
    for (int i = 0; i < countries.size(); i++) {
      if (countries.get(i).getCode().equals(current)) {
        list.setSelection(i);
      }
    }
    list.setOnItemClickListener((parent, view, position, id) -> {
      // position indexes countries directly, because rows were built in the same order, one per
      // country.
      CountryManager.Country country = countries.get(position);
      setResult(RESULT_OK, new Intent().putExtra("code", country.getCode()).putExtra("flag", country.getFlag())
          .putExtra("name", country.getName()).putExtra("nation", country.getNation()));
      finish();
    });
  }
}
