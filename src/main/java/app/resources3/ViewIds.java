/*
 * Holds view resource ids as int constants: thirty-two numbered accessibility custom action ids,
 * then a mixed set of ids with names such as action, notification, tag, text and title, almost all
 * tagged with their R.id names.
 */
package app.resources3;

public final class ViewIds {

    /**
     * It is the only id in this class without an R.id tag, and its value sits directly below
     * accessibility_custom_action_0.
     */
    public static final int accessibility_action_clickable_span = 2131361811;
    /**
     * The 32 custom action ids are listed in string order of their names, not numeric order, and
     * values rise by one per line, so the suffix is not an offset: accessibility_custom_action_0
     * plus 2 gives 2131361814, which is accessibility_custom_action_10, while
     * accessibility_custom_action_2 is 2131361824.
     */
    public static final int accessibility_custom_action_0 = 2131361812; // R.id.accessibility_custom_action_0
    public static final int accessibility_custom_action_1 = 2131361813; // R.id.accessibility_custom_action_1
    public static final int accessibility_custom_action_10 = 2131361814; // R.id.accessibility_custom_action_10
    public static final int accessibility_custom_action_11 = 2131361815; // R.id.accessibility_custom_action_11
    public static final int accessibility_custom_action_12 = 2131361816; // R.id.accessibility_custom_action_12
    public static final int accessibility_custom_action_13 = 2131361817; // R.id.accessibility_custom_action_13
    public static final int accessibility_custom_action_14 = 2131361818; // R.id.accessibility_custom_action_14
    public static final int accessibility_custom_action_15 = 2131361819; // R.id.accessibility_custom_action_15
    public static final int accessibility_custom_action_16 = 2131361820; // R.id.accessibility_custom_action_16
    public static final int accessibility_custom_action_17 = 2131361821; // R.id.accessibility_custom_action_17
    public static final int accessibility_custom_action_18 = 2131361822; // R.id.accessibility_custom_action_18
    public static final int accessibility_custom_action_19 = 2131361823; // R.id.accessibility_custom_action_19
    /**
     * Suffix 2 comes after 19 because the names sort as text; mapping an action number to its id
     * therefore needs each constant named explicitly rather than arithmetic on the first.
     */
    public static final int accessibility_custom_action_2 = 2131361824; // R.id.accessibility_custom_action_2
    public static final int accessibility_custom_action_20 = 2131361825; // R.id.accessibility_custom_action_20
    public static final int accessibility_custom_action_21 = 2131361826; // R.id.accessibility_custom_action_21
    public static final int accessibility_custom_action_22 = 2131361827; // R.id.accessibility_custom_action_22
    public static final int accessibility_custom_action_23 = 2131361828; // R.id.accessibility_custom_action_23
    public static final int accessibility_custom_action_24 = 2131361829; // R.id.accessibility_custom_action_24
    public static final int accessibility_custom_action_25 = 2131361830; // R.id.accessibility_custom_action_25
    public static final int accessibility_custom_action_26 = 2131361831; // R.id.accessibility_custom_action_26
    public static final int accessibility_custom_action_27 = 2131361832; // R.id.accessibility_custom_action_27
    public static final int accessibility_custom_action_28 = 2131361833; // R.id.accessibility_custom_action_28
    public static final int accessibility_custom_action_29 = 2131361834; // R.id.accessibility_custom_action_29
    public static final int accessibility_custom_action_3 = 2131361835; // R.id.accessibility_custom_action_3
    public static final int accessibility_custom_action_30 = 2131361836; // R.id.accessibility_custom_action_30
    /**
     * The highest suffix is 31, so suffixes 0 through 31 give thirty-two ids in total and a number
     * above 31 has no id here.
     */
    public static final int accessibility_custom_action_31 = 2131361837; // R.id.accessibility_custom_action_31
    public static final int accessibility_custom_action_4 = 2131361838; // R.id.accessibility_custom_action_4
    public static final int accessibility_custom_action_5 = 2131361839; // R.id.accessibility_custom_action_5
    public static final int accessibility_custom_action_6 = 2131361840; // R.id.accessibility_custom_action_6
    public static final int accessibility_custom_action_7 = 2131361841; // R.id.accessibility_custom_action_7
    public static final int accessibility_custom_action_8 = 2131361842; // R.id.accessibility_custom_action_8
    public static final int accessibility_custom_action_9 = 2131361843; // R.id.accessibility_custom_action_9

    /**
     * From here the names stay alphabetical but the values skip, for example action_container
     * 2131361856 then action_divider 2131361859, so no id can be computed from its neighbour.
     */
    public static final int action_container = 2131361856; // R.id.action_container
    public static final int action_divider = 2131361859; // R.id.action_divider
    public static final int action_image = 2131361861; // R.id.action_image
    public static final int action_text = 2131361869; // R.id.action_text
    public static final int actions = 2131361870; // R.id.actions
    /**
     * async, blocking and forever sit among unrelated names, and their values 2131361881,
     * 2131361888 and 2131361997 show no grouping by meaning.
     */
    public static final int async = 2131361881; // R.id.async
    public static final int blocking = 2131361888; // R.id.blocking
    public static final int chronometer = 2131361915; // R.id.chronometer
    public static final int dialog_button = 2131361950; // R.id.dialog_button
    public static final int forever = 2131361997; // R.id.forever
    public static final int icon = 2131362012; // R.id.icon
    public static final int icon_group = 2131362014; // R.id.icon_group
    public static final int info = 2131362024; // R.id.info
    public static final int italic = 2131362026; // R.id.italic
    public static final int line1 = 2131362050; // R.id.line1
    public static final int line3 = 2131362051; // R.id.line3
    public static final int normal = 2131362113; // R.id.normal
    public static final int notification_background = 2131362114; // R.id.notification_background
    public static final int notification_main_column = 2131362115; // R.id.notification_main_column
    public static final int notification_main_column_container = 2131362116; // R.id.notification_main_column_container
    public static final int right_icon = 2131362144; // R.id.right_icon
    public static final int right_side = 2131362145; // R.id.right_side
    /**
     * The eight tag_ ids run by ones from 2131362208 to 2131362215, though nothing in this class
     * enforces that contiguity.
     */
    public static final int tag_accessibility_actions = 2131362208; // R.id.tag_accessibility_actions
    public static final int tag_accessibility_clickable_spans = 2131362209; // R.id.tag_accessibility_clickable_spans
    public static final int tag_accessibility_heading = 2131362210; // R.id.tag_accessibility_heading
    public static final int tag_accessibility_pane_title = 2131362211; // R.id.tag_accessibility_pane_title
    public static final int tag_screen_reader_focusable = 2131362212; // R.id.tag_screen_reader_focusable
    public static final int tag_transition_group = 2131362213; // R.id.tag_transition_group
    public static final int tag_unhandled_key_event_manager = 2131362214; // R.id.tag_unhandled_key_event_manager
    public static final int tag_unhandled_key_listeners = 2131362215; // R.id.tag_unhandled_key_listeners
    /**
     * As everywhere in this class, these are compile-time constants inlined into each reader, so a
     * changed value takes effect there only after recompiling.
     */
    public static final int text = 2131362218; // R.id.text
    public static final int text2 = 2131362219; // R.id.text2
    public static final int time = 2131362232; // R.id.time
    public static final int title = 2131362233; // R.id.title
}
