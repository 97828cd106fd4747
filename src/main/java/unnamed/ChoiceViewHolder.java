/*
 * Caches one dialog row's text, icon and check box, kept as the row view's tag.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ChoiceViewHolder
{

    CheckBox checkBox;
    ImageView icon;
    TextView text;

    private ChoiceViewHolder()
    {
    }

    ChoiceViewHolder(byte byte0)
    {
        this();
    }
}
