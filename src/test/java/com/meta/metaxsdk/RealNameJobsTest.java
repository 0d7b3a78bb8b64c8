/*
 * Tests the real-name checks, driven two ways: through the page bridge, whose answers are awaited
 * as JavaScript calls, and through MetaX directly, whose answers arrive in ResultBean callbacks.
 * Records are put on the server with save before they are queried, so an answer of true or an age
 * always follows a save in the same test. The form test walks MetaRealNameActivity from failed
 * validation through the confirm dialog and the success dialog to the page's answer. Each test
 * uses its own user ids, so a record one test saves cannot change another test's answer.
 */
package com.meta.metaxsdk;

import static com.meta.h5game.H5GameWebActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.ui.act.MetaRealNameActivity;
import com.meta.metaxsdk.ui.dialog.SimpleDialogFragment;
import com.meta.metaxsdk.utils.PreferencesUtils;

import java.time.LocalDate;
import java.time.Period;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RealNameJobsTest extends PageJobs {

    /** Saves a record on the server through the SDK, as the real-name form does. */
    private static void save(String user, String card) {
        // The SDK answers through a callback, so the result is held here and waitFor polls until
        // it is set; result code 0 is what a successful save must report.
        AtomicReference<ResultBean> saved = new AtomicReference<>();
        MetaX.INSTANCE.startRealName(user, "pkg.game", "张三", card, r -> {
            saved.set(r);
            // The callback is a Kotlin function type, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        waitFor(() -> saved.get() != null);
        assertEquals(0, saved.get().getResultCode());
    }

    @Test
    public void isRealNameAnswersFromServerOrCache() {
        // A user the server has no record for is answered with false through the page.
        bridge.isRealName("u3-none", "pkg.game");
        awaitJs("isRealNameSuccess('false')");

        save("u3-yes", "110101199001011234");
        bridge.isRealName("u3-yes", "pkg.game");
        awaitJs("isRealNameSuccess('true')");
        // A positive server answer is also written to the local preferences for this user and
        // package.
        assertTrue(PreferencesUtils.INSTANCE.getRealNameResult(game.getApplication(), "u3-yes", "pkg.game"));

        // a cached positive answer is given although the server knows no such user
        PreferencesUtils.INSTANCE.addRealNameResult(game.getApplication(), "u3-cached", "pkg.game", true);
        bridge.isRealName("u3-cached", "pkg.game");
        awaitJs("isRealNameSuccess('true')");

        // A blank package name fails before any lookup, and the reason text is passed to the page.
        bridge.isRealName("u3", " ");
        awaitJs("isRealNameFail('pkgName is null or blank')");
        AtomicReference<ResultBean> blank = new AtomicReference<>();
        // An empty user id is refused at once: blank is read right after the call with no waitFor,
        // so the callback must run before isRealName returns, carrying code 5.
        MetaX.INSTANCE.isRealName("", "pkg.game", r -> {
            blank.set(r);
            return Unit.INSTANCE;
        });
        assertEquals(5, blank.get().getResultCode());
    }

    @Test
    public void realNameAgeFromIdNumber() {
        save("u4", "110101200001011234");
        bridge.getRealNameAge("u4", "pkg.game");
        // The expected age is the whole years from 2000-01-01, the birth date this test pairs with
        // its number, to today, so it is computed at run time and the test holds on any day.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        awaitJs("getRealNameAgeSuccess('" + age + "')");

        bridge.getRealNameAge("u4-none", "pkg.game");
        awaitJs("getRealNameAgeFail('not real-name certified')");
    }

    @Test
    public void realNameFormValidatesSavesAndAnswersPage() {
        bridge.showRealNameActivityResult("u5", "pkg.game");
        MetaRealNameActivity form = next(MetaRealNameActivity.class);
        EditText name = form.findViewById(R.id.etIdentifyRealName);
        EditText number = form.findViewById(R.id.etIdentifyNumber);
        // Each row fails one check and is paired by index with its toast: an empty name, a
        // one-character name, then a 14-character number.
        String[][] inputs = {{"", "110101199001011234"}, {"张", "110101199001011234"}, {"张三", "11010119900101"}};
        int[] toasts = {R.string.meta_sdk_error_name_no_input, R.string.meta_sdk_error_name_too_short,
                R.string.meta_sdk_error_no_too_short};
        for (int i = 0; i < inputs.length; i++) {
            name.setText(inputs[i][0]);
            number.setText(inputs[i][1]);
            form.findViewById(R.id.tvStartIdentifyCertification).performClick();
            assertEquals(str(toasts[i]), ShadowToast.getTextOfLatestToast());
        }
        // Every input failed validation, so the form never created its confirm dialog.
        assertNull(form.getDialog());

        // The name field still holds the two-character name from the last row, so with an
        // 18-character number both checks pass and the confirm dialog is shown.
        number.setText("11010119900101123x");
        form.findViewById(R.id.tvStartIdentifyCertification).performClick();
        // Idling lets the dialog fragment commit and build its view before its button is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        form.getDialog().getDialog().findViewById(R.id.tvRealNameConfirm).performClick();
        awaitJs("showRealNameActivityResult('true')");
        AtomicReference<Object> shown = new AtomicReference<>();
        // The success dialog is shown under the same tag as the confirm dialog, so the wait is for
        // a fragment under that tag that is not the confirm dialog.
        waitFor(() -> {
            shown.set(form.getFragmentManager().findFragmentByTag("simple dialog"));
            return shown.get() != null && shown.get() != form.getDialog();
        });
        SimpleDialogFragment success = (SimpleDialogFragment) shown.get();
        assertEquals(R.layout.meta_sdk_dialog_real_name_success, success.getLayoutId());
        // Only confirming the success dialog finishes the form.
        assertFalse(form.isFinishing());
        success.getDialog().findViewById(R.id.tvRealNameConfirm).performClick();
        assertTrue(form.isFinishing());

        bridge.showRealNameActivityResult("u5b", "pkg.game");
        // Leaving the form with back answers false to the page.
        next(MetaRealNameActivity.class).onBackPressed();
        awaitJs("showRealNameActivityResult('false')");
    }

    @Test
    public void dialogTakesTextByIdBeforeItIsShown() {
        bridge.showRealNameActivityResult("u6", "pkg.game");
        MetaRealNameActivity form = next(MetaRealNameActivity.class);
        // putText is called before show, and the check below finds the text on the shown view, so
        // the text is applied when the dialog's view is built.
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance()
                .setLayoutId(R.layout.meta_sdk_dialog_real_name_success)
                .putText(R.id.tvRealNameConfirm, R.string.meta_sdk_btn_auth)
                .show(form.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        TextView confirm = dialog.getDialog().findViewById(R.id.tvRealNameConfirm);
        assertEquals(str(R.string.meta_sdk_btn_auth), confirm.getText().toString());
    }
}
