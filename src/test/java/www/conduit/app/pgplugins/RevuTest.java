/*
 * Opens RevuActivity through AppManager.showExperience and presses its start button with given
 * email and code. A press with both fields set answers the showExperience callback with them; an
 * empty code answers nothing. hideExperience finishes the activity, answers an error when none is
 * shown, and the code entered is shown again on the next open.
 */
package www.conduit.app.pgplugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import www.conduit.app.ConduitMainAct;
import www.conduit.app.TestPages;
import www.conduit.app.pgplugins.appcreator.RevuActivity;

import com.zalnovio.app_8b3851e375474f84bb05b551d627e728.app.R;

@RunWith(RobolectricTestRunner.class)
public class RevuTest
{
    private final ConduitMainAct main = Robolectric.setupActivity(ConduitMainAct.class);

    private RevuActivity showExperience() throws Exception
    {
        TestPages.exec(main, "AppManager", "showExperience", "[]");
        return (RevuActivity)TestPages.startNext(main);
    }

    /**
     * Sets both fields, clicks start and idles so the answer reaches the main view.
     */
    private void press(RevuActivity revu, String email, String code)
    {
        ((EditText)revu.findViewById(R.id.emailEdit)).setText(email);
        ((EditText)revu.findViewById(R.id.codeEdit)).setText(code);
        revu.findViewById(R.id.startButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAnswersWithEmailAndCode() throws Exception
    {
        RevuActivity revu = showExperience();
        String before = TestPages.lastJs(main);
        press(revu, "ann@example.com", "");
        // An empty code loads no new callback into the main view.
        assertEquals(before, TestPages.lastJs(main));

        press(revu, "ann@example.com", "42");
        // "cb" is the callback id TestPages.exec passes; status 1 with keepCallback false ends
        // that callback.
        assertEquals("javascript:PhoneGap.callbackSuccess(\"cb\",{\"status\":1,\"message\":{\"email\":\"ann@example.com\",\"code\":\"42\"},\"keepCallback\":false});",
            TestPages.lastJs(main));

        TestPages.exec(main, "AppManager", "hideExperience", "[]");
        assertTrue(revu.isFinishing());
        // A new experience activity shows the code entered before.
        assertEquals("42", ((EditText)showExperience().findViewById(R.id.codeEdit)).getText().toString());
    }

    @Test
    public void hideWithNoExperienceAnswersError()
    {
        // hideExperience without a shown experience answers an error.
        TestPages.exec(main, "AppManager", "hideExperience", "[]");
        assertTrue(TestPages.lastJs(main).startsWith("javascript:PhoneGap.callbackError("));
    }
}
