/*
 * Each load runs one request through exec and hands the result to one view callback: VIP info, the
 * country list, the visitor count and the task count. The two counts come from REST endpoints.
 * refreshUnread and loadWhatsAppConfig are shortcuts that reuse loadVisitorCount and
 * loadCountries. bindWhatsApp posts the number and tells the view when it succeeds. A failure
 * shows a toast instead.
 */
package vchat.account.login.presenter;

import com.kevin.core.http.net.RestClient;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import vchat.account.login.contract.MineContract;
import vchat.common.manager.CountryManager;
import vchat.common.manager.UserManager;
import vchat.common.manager.VipManager;
import vchat.common.mvp.ForegroundPresenter;
import vchat.common.mvp.LocaleException;
import vchat.common.widget.CommonToast;

/** Loads what the Mine tab shows (VIP info, countries, visitor and task counts) and binds WhatsApp. */
public class MinePresenter extends ForegroundPresenter<MineContract.View> {

    public void loadVipInfo() {
        exec(new Exec<VipManager.VipInfo>() {
            @Override
            protected VipManager.VipInfo fetchValueSync() {
                return VipManager.getInstance().getVipInfo();
            }

            @Override
            protected void onGetValueSuccessful(VipManager.VipInfo info) {
                mView.updateVipInfo(info);
            }
        });
    }

    /** The country list; the view picks the user's nation from it. */
    public void loadCountries(int nation) {
        exec(new Exec<List<CountryManager.Country>>() {
            @Override
            protected List<CountryManager.Country> fetchValueSync() {
                return CountryManager.Companion.getInstance().getCountries();
            }

            @Override
            protected void onGetValueSuccessful(List<CountryManager.Country> countries) {
                mView.onCountriesLoaded(countries);
            }
        });
    }

    public void loadVisitorCount() {
        exec(new Exec<Long>() {
            @Override
            protected Long fetchValueSync() {
                // The body is parsed as a Long and passed to the view unchanged.
                return RestClient.builder().url("/matche/user/userApi/getVisitorCount").build(Long.class).execute();
            }

            @Override
            protected void onGetValueSuccessful(Long count) {
                mView.updateVisitorCount(count);
            }
        });
    }

    public void loadTaskCount() {
        exec(new Exec<Integer>() {
            @Override
            protected Integer fetchValueSync() {
                // Parsed as an Integer; the view receives it through updateCount.
                return RestClient.builder().url("/matche/user/userApi/getTaskCount").build(Integer.class).execute();
            }

            @Override
            protected void onGetValueSuccessful(Integer count) {
                mView.updateCount(count);
            }
        });
    }

    /** The tab's unread mark is the visitor dot: load the visitor count again. */
    public void refreshUnread(boolean force) {
        // Always sends a fresh request; no count is cached here to reuse.
        loadVisitorCount();
    }

    /** The WhatsApp dialog needs the user's country code. */
    public void loadWhatsAppConfig() {
        // Reads nation from the current user, so getUser returning null would throw here before
        // any request starts.
        loadCountries(UserManager.getInstance().getUser().nation);
    }

    public void bindWhatsApp(final String number) {
        exec(new Exec<Object>() {
            @Override
            protected Object fetchValueSync() {
                // The body is parsed as a plain Object because only success matters; the number
                // travels as the "whatsapp" parameter.
                return RestClient.builder().url("/matche/user/userApi/bindWhatsApp").param("whatsapp", number).build(Object.class).execute();
            }

            @Override
            protected void onGetValueSuccessful(Object value) {
                mView.onWhatsAppBound();
            }

            @Override
            protected void onGetValueError(@NotNull LocaleException error) {
                // A failure only shows the error message as a toast, and no view method is called.
                CommonToast.show(error.getMessage());
            }
        });
    }
}
