/*
 * URL span that keeps the superclass link styling but turns the underline off after the superclass
 * has set it; it is built with a null URL.
 */
package app.task;

import android.text.TextPaint;
import android.text.style.URLSpan;

public final class NoUnderlineUrlSpan extends URLSpan
{
    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }

    protected NoUnderlineUrlSpan()
    {
        super((String) null);
    }
}
