/*
 * Holds dimension resource ids as int constants in two groups, compat control sizes and
 * notification layout sizes, most of them tagged with their R.dimen name.
 */
package app.resources3;

public final class DimenIds {

    /**
     * Like every field here these are compile-time constants, inlined into each class that reads
     * them, so editing a value has no effect there until that class is recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131165943; // R.dimen.compat_button_inset_horizontal_material
    public static final int compat_button_inset_vertical_material = 2131165944; // R.dimen.compat_button_inset_vertical_material
    public static final int compat_button_padding_horizontal_material = 2131165945; // R.dimen.compat_button_padding_horizontal_material
    public static final int compat_button_padding_vertical_material = 2131165946; // R.dimen.compat_button_padding_vertical_material
    public static final int compat_control_corner_material = 2131165947; // R.dimen.compat_control_corner_material
    /**
     * These two notification icon limits carry no R.dimen tag but sit inside the compat group,
     * continuing its run of values by ones after compat_control_corner_material.
     */
    public static final int compat_notification_large_icon_max_height = 2131165948;
    public static final int compat_notification_large_icon_max_width = 2131165949;

    /**
     * The notification group starts at 2131166164 and runs by ones through
     * notification_top_pad_large_text at 2131166178, fifteen ids in name order; the gap from the
     * compat group means no value here can be worked out from one there.
     */
    public static final int notification_action_icon_size = 2131166164; // R.dimen.notification_action_icon_size
    public static final int notification_action_text_size = 2131166165; // R.dimen.notification_action_text_size
    public static final int notification_big_circle_margin = 2131166166; // R.dimen.notification_big_circle_margin
    public static final int notification_content_margin_start = 2131166167; // R.dimen.notification_content_margin_start
    public static final int notification_large_icon_height = 2131166168; // R.dimen.notification_large_icon_height
    public static final int notification_large_icon_width = 2131166169; // R.dimen.notification_large_icon_width
    public static final int notification_main_column_padding_top = 2131166170; // R.dimen.notification_main_column_padding_top
    public static final int notification_media_narrow_margin = 2131166171; // R.dimen.notification_media_narrow_margin
    public static final int notification_right_icon_size = 2131166172; // R.dimen.notification_right_icon_size
    public static final int notification_right_side_padding_top = 2131166173; // R.dimen.notification_right_side_padding_top
    public static final int notification_small_icon_background_padding = 2131166174; // R.dimen.notification_small_icon_background_padding
    public static final int notification_small_icon_size_as_large = 2131166175; // R.dimen.notification_small_icon_size_as_large
    public static final int notification_subtext_size = 2131166176; // R.dimen.notification_subtext_size
    public static final int notification_top_pad = 2131166177; // R.dimen.notification_top_pad
    public static final int notification_top_pad_large_text = 2131166178; // R.dimen.notification_top_pad_large_text
}
