/*
 * Builds one horizontally scrolling row that shows a rule group as trigger tiles followed by
 * action tiles. Each tile shows a device name, a caption, and an icon, a hue-tinted swatch or a
 * text value. createRuleListView stores the group, context and edit flag in fields that
 * setRowBackground and createRuleState later read, so those helpers only work after it has
 * started. Each trigger and action is matched by id against the list from
 * HelperUtils.buildDefaultOptions, and its element definition and value option come from
 * DeviceDisplayHelper. The static fields hold scroll-offset and operator state that every instance
 * shares between calls.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.HueComponent;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKButton;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.customObjects.customizedUIComponents.SceneButton;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.devicedata.DeviceDisplayHelper;
import com.solroza.almondplus.devicedata.Element;
import com.solroza.almondplus.devicedata.ValueFormatter;
import com.solroza.almondplus.devicedata.ValueOption;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.scenes.SceneItems;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class RuleListView {
    Map<String, String> itemMap = new DirectionLabels(this);
    /**
     * The group being drawn. createRuleListView sets it first, and setRowBackground reads its
     * active flag to grey out inactive rules.
     */
    ScheduleConfig ruleGroup;
    Context context;
    /**
     * True when the row shows remove buttons and delay pickers. A false row hides them and uses
     * the disabled colour when the group is inactive.
     */
    boolean editable;
    /**
     * Localized weekday names loaded in createRuleListView. createRuleState indexes into this
     * array, so it must be loaded before any tile that uses that path is built.
     */
    String[] dayNames;
    /**
     * These fields are static, so every instance shares them. shownCount, scrollOffset and
     * currentRuleId record which group kind was last laid out and whether its triggers and actions
     * have already been counted into totalOffset.
     */
    public static int shownCount = 0;
    public static int scrollOffset = 0;
    /**
     * Starts at -1, so the first build for any other kind resets the counters below.
     */
    public static int currentRuleId = -1;
    /**
     * Points at the time value text of the most recently built row that has an enabled schedule;
     * each such row overwrites the reference.
     */
    static public NKTextView timeText;
    /**
     * Accumulated horizontal offset computed from trigger and action counts. It is not cleared
     * when the group kind changes, and any non-zero value makes the newly built scroll view start
     * invisible.
     */
    public static int totalOffset = 0;
    /**
     * Label for the operator buttons, rewritten on each build: AND when the group is visible and
     * OR otherwise. Because it is static, the last value written applies to every instance.
     */
    public static String operator = "";

    /**
     * Each call returns a fresh listener bound to this instance; it is attached to every operator
     * button on an editable row.
     */
    private View.OnClickListener createClickListener() {
        return new GroupingToggleListener(this);
    }

    /**
     * Turns a packed RGB integer into the third component returned by HueComponent.rgbToHsv,
     * truncated to an int and returned as text. Red, green and blue are masked out of bits 16 to
     * 23, 8 to 15 and 0 to 7, so 0x00FF8040 gives r=255, g=128, b=64, and any bits above 23 are
     * ignored. The input goes through ParseUtils.toInt first, so that method's rules decide what
     * non-numeric text yields.
     */
    public static String hueToBrightness(String input){
        Logger.error("ruleListView","input is "+input);
        int brightval;
        int color = ParseUtils.toInt(input);
        float r = (color & 0x00ff0000) >> 16;
        float g = (color & 0x0000ff00) >> 8;
        float b = (color & 0x000000ff);
        Logger.error("ruleListView","in set attribute, 32 bit in hue comp, rgb is "+r+" "+g+" "+b+" for "+color);
        float[] valueArray = HueComponent.rgbToHsv(r, g, b);
        brightval=(int)valueArray[2];
        Logger.error("ruleListView","brightness value is "+brightval);
        return String.valueOf(brightval);
    }

    // Delay boxes without a delay use their own color set
    public static void setRuleBackground(Resources res, RuleEntry rule, NKTextView delayText, boolean isAction, boolean isSelected){
        // isAction picks the action or trigger palette and isSelected picks the highlighted shade.
        // The selected shades are the same whether or not the rule has a delay; only unselected
        // boxes with a non-zero preDelay switch to the wizard blues.
        int color;
        if(rule.preDelay == 0){
            if(isAction)
                color = isSelected ? 2131558581 : 2131558604;
            else
                color = isSelected ? 2131558580 : 2131558579;
        }
        else {
            if(isAction)
                color = isSelected ? 2131558581 : R.color.wizard_darkblue;
            else
                color = isSelected ? 2131558580 : R.color.wizard_blue;
        }
        delayText.setBackgroundColor(res.getColor(color));
    }



    /**
     * Hooks that subclasses implement; nothing in this class calls them itself.
     */
    public abstract void onRuleSelected(int ruleGroupId, String deviceName);
    public abstract void onRuleChanged(RuleEntry changedRule, int errorCode, int deviceMode);

    /**
     * Builds and returns a detached view for one rule group. The view holds an optional time tile,
     * one tile per trigger with separators between them, then an if/then image and one tile per
     * action with arrows between them. It must run before any helper that reads ruleGroup,
     * context, editable or dayNames. isScheduleExist switches the separator between triggers from
     * an operator button to a plain arrow.
     */
    public final View createRuleListView(ScheduleConfig ruleGroup,
                                         Context ctx,
                                         boolean editable,
                                         boolean isScheduleExist) {
        Logger.debug("TEMP"," in createRuleListView");
        this.ruleGroup = ruleGroup;
        this.context = ctx;
        this.editable = editable;
        Resources res = ctx.getResources();

        // Every trigger and action is resolved by scanning this list for an entry whose id equals
        // the rule's deviceId. A rule with no match is shown as an invalid device.
        List<DeviceState> allDevices = HelperUtils.buildDefaultOptions();

        // Inflated with no parent, so the caller is responsible for attaching the returned view.
        View view = LayoutInflater.from(ctx).inflate(R.layout.rule_list_item_view, null, false);
        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
        LinearLayout rulesContainerTrigger = (LinearLayout) view.findViewById(R.id.rulesContainerTrigger);
        LinearLayout rulesContainerAction = (LinearLayout) view.findViewById(R.id.rulesContainerAction);
        ImageView ifThen = (ImageView)view.findViewById(R.id.ifThen);


        // These display variables are declared once for the whole method. Each trigger and action
        // tile therefore starts with the values left by the previous tile unless its own path
        // reassigns them.
        Spanned spannedLabel = null;
        int defaultIcon = 0;
        int hueInt = 0;
        int showColoredText=0;
        String operatorName =  null;
        // The operator label follows the group's visible flag and goes into the static field.
        // Every operator button built afterwards, by any instance, reads this value.
        if(ruleGroup.visible) {
            operator = "AND";
        }else
        {
            operator = "OR";
        }
        dayNames = ctx.getResources().getStringArray(R.array.weekdays);
        String deviceName = "";
        int triggersCount = 0;

        // When a different group kind is drawn, the counters that limit offset accumulation are
        // reset so the new group's counts are added once; totalOffset itself is kept.
        if(currentRuleId!= ruleGroup.kind) {
            currentRuleId = ruleGroup.kind;
            scrollOffset = 0;
            shownCount = 0;
        }


        triggersCount = ruleGroup.primaryItems.size();

        // The trigger area is hidden only when a schedule exists but is disabled and there are no
        // triggers. A missing schedule alone still enters this block, which then draws only the
        // triggers.
        if(((ruleGroup.schedule==null) || (ruleGroup.schedule.enabled)) || (ruleGroup.primaryItems.size() != 0))
        {
            // An enabled schedule becomes the first trigger tile, labelled Time, with its own
            // remove button shown in place of the generic one.
            if(ruleGroup.schedule!=null && ruleGroup.schedule.enabled) {
                View ruleItemView2 = LayoutInflater.from(ctx).inflate(R.layout.rule_item_view, null);

                // Editable rows wire the schedule remove button; read-only rows instead hide a
                // view found by a literal id.
                if (editable){
                    ruleItemView2.findViewById(R.id.rulelistitem_remove_st).setOnClickListener(
                            new TimeSwitchClickListener(this, ruleGroup));
                } else {
                    ruleItemView2.findViewById(2131690631).setVisibility(View.GONE);
                }

                NKTextView ruleHeaderText2 = (NKTextView) ruleItemView2.findViewById(R.id.rulelistitem_othersDevice);
                ruleHeaderText2.setText("Time");

                ruleItemView2.findViewById(R.id.rulelistitem_remove).setVisibility(View.GONE);
                ruleItemView2.findViewById(R.id.rulelistitem_remove_st).setVisibility(View.VISIBLE);
                LinearLayout sateLayout2 = (LinearLayout) ruleItemView2.findViewById(2131690628);
                // Passing null for the delay text means that only the state area is coloured when
                // the rule is disabled.
                setRowBackground(sateLayout2, null, true);
                timeText = (NKTextView) ruleItemView2.findViewById(R.id.rulelistitem_trigger_deviceValue);

                String finalTimeString = "";
                // formatTime builds the displayed time from the schedule's hour, minutes and range
                // fields.
                finalTimeString = ScheduleTimeView.formatTime(ruleGroup.schedule.hour, ruleGroup.schedule.minutes, ruleGroup.schedule.range);

                timeText.setText(finalTimeString);

                NKTextView ruleSubHeaderText2 = (NKTextView) ruleItemView2.findViewById(R.id.rulelistitem_subHeaderLabel);

                // Maps day indexes 0 to 6 to two-letter abbreviations starting at Sunday, so
                // indexes [1, 3] from parseDays become MO,WE.
                SparseArray<String> weekDays = new SparseArray<>();
                weekDays.put(0, "SU");
                weekDays.put(1, "MO");
                weekDays.put(2, "TU");
                weekDays.put(3, "WE");
                weekDays.put(4, "TH");
                weekDays.put(5, "FR");
                weekDays.put(6, "SA");
                // A wildcard, a blank string, or a day string of 13 or more characters is shown as
                // Everyday. Anything else is parsed into indexes, and their abbreviations are
                // joined with commas in the order parseDays returns them.
                if (!StringUtils.equalsIgnoreCaseNullSafe(ruleGroup.schedule.dayOfWeek, "*") && !StringUtils.isBlank(ruleGroup.schedule.dayOfWeek) && ruleGroup.schedule.dayOfWeek.length() < 13) {
                    List<Integer> dayIndexes2 = ScheduleTimeView.parseDays(ruleGroup.schedule.dayOfWeek, false);
                    String scheduleDays = new String();

                    for (int i = 0; i < dayIndexes2.size(); i++) {
                        if (i == 0) {
                            scheduleDays = weekDays.get(dayIndexes2.get(i));
                        } else {
                            scheduleDays = scheduleDays.concat(",").concat(weekDays.get(dayIndexes2.get(i)));
                        }
                    }
                    ruleSubHeaderText2.setText(scheduleDays);
                } else {
                    ruleSubHeaderText2.setText("Everyday");
                }
                rulesContainerTrigger.addView(ruleItemView2);
                // An operator button follows the time tile only when triggers come after it; with
                // no triggers the time tile stands alone.
                if(ruleGroup.primaryItems != null && ruleGroup.primaryItems.size() != 0){
                    NKButton weekdayButton = createOperatorButton(operator, ctx);
                    if (editable) {
                        weekdayButton.setOnClickListener(createClickListener());
                    }
                    // On read-only inactive groups the operator button is tinted with the disabled
                    // colour, matching what setRowBackground does for tiles.
                    if (!editable && ruleGroup.active == false) {
                        // Use a GRAY selector for disabled rules
                        //noinspection deprecation
                        weekdayButton.getBackground().setColorFilter(ctx.getResources().getColor(R.color.rule_disable_color), PorterDuff.Mode.MULTIPLY);
                    }
                    rulesContainerTrigger.addView(weekdayButton);
                }
            }

            // count runs down from the trigger total, so the last trigger reaches zero and gets no
            // separator after it. With three triggers, separators follow only the first two.
            int count = triggersCount;
            // Each trigger gets a fresh tile inflated from the same item layout used for the time
            // tile and the actions.
            for (final RuleEntry rule : ruleGroup.primaryItems) {
                count = count - 1;

                View ruleItemView = LayoutInflater.from(ctx).inflate(R.layout.rule_item_view, null);
                if (editable) {
                    Logger.debug("TEMP"," in displayCrossIcon");
                    Logger.debug("sizes","tigger"+ shownCount +"actual size " +triggersCount);
                    // The offset is added only while totalOffset is still zero, and only once per
                    // group. Three triggers add (3-1)*195 = 390, and shownCount is then raised to
                    // the total so later builds of the same group skip this step.
                    if(shownCount <triggersCount && totalOffset==0)
                    {
                        totalOffset = totalOffset +((triggersCount-1) * 195) ;
                        Logger.debug("sad",""+totalOffset);
                        shownCount = triggersCount;
                    }

                    // Each remove listener is bound to its own rule and tile, plus the trigger
                    // container and if/then image of this row.
                    ruleItemView.findViewById(R.id.rulelistitem_remove).setOnClickListener(
                            new RemoveTriggerClickListener(this, rule, ruleItemView, ctx, ruleGroup,rulesContainerTrigger,ifThen));
                } else {
                    // don't show the 'X' for non-editable rules
                    ruleItemView.findViewById(R.id.rulelistitem_ruleRemoteLayout).setVisibility(View.GONE);
                }

                NKTextView otherDevice = (NKTextView) ruleItemView.findViewById(R.id.rulelistitem_othersDevice);
                LinearLayout sateLayout = (LinearLayout) ruleItemView.findViewById(R.id.rulelistitem_triggerStateLayout);
                LinearLayout triggerState = (LinearLayout) sateLayout.findViewById(R.id.trigger_state);
                NKTextView rulelistItemState = (NKTextView) triggerState.findViewById(R.id.rulelistItem_deviceState);
                // Looked up in the whole row view rather than in the tile, so every delay listener
                // in the row gets the same main layout.
                LinearLayout rulelistmainlayout = (LinearLayout) view.findViewById(R.id.rulelistitem_mainLayout);

                LinearLayout sateImg = (LinearLayout) sateLayout.findViewById(R.id.rulelistitem_triggerStateImage);
                setRowBackground(sateImg, rulelistItemState, true);
                NKTextView rulelistDeviceValue = (NKTextView) ruleItemView.findViewById(R.id.rulelistitem_subHeaderLabel);
                ImageView deviceStateIcon = (ImageView) sateImg.findViewById(R.id.rulelistItem_deviceIcon);
                NKTextView deviceStateText = (NKTextView) sateImg.findViewById(R.id.rulelistItem_deviceIconText);
                boolean validRule = false;
                boolean huenoshow = false;

                // Only valid rules are matched against devices. An invalid rule keeps validRule
                // false and falls through to the invalid-device display.
                if (rule.valid) {
                    for (DeviceState deviceState : allDevices) {
                        if (rule.deviceId == deviceState.id) {
                            Element ed;
                            // This compares the device id, not the type, with 502, and the rule
                            // index with 1. For that entry a delay box is shown. Editable rows get
                            // a clickable box that starts unselected; read-only rows hide it when
                            // preDelay is zero.
                            if(deviceState.id == 502 && rule.index == 1 ){
                                triggerState.setVisibility(View.VISIBLE);
                                rulelistItemState.setVisibility(View.VISIBLE);
                                if(editable){
                                    rulelistItemState.setTag(false);
                                    setDelayText(rule,rulelistItemState);
                                    setRuleBackground(res,rule,rulelistItemState,false,false);
                                    rulelistItemState.
                                            setOnClickListener(
                                                    new DelayPickerToggleListener(this,
                                                            rulelistItemState,
                                                            rulelistmainlayout,
                                                            res,
                                                            rule,ctx));
                                }
                                else{
                                    if(rule.preDelay == 0){
                                        triggerState.setVisibility(View.GONE);
                                    }
                                    else
                                    {
                                        setDelayText(rule,rulelistItemState);
                                    }
                                }

                            }
                            // For device types 48 and 32 with rule index 3, the value is drawn as
                            // a hue-tinted icon instead of text; huenoshow steers that choice
                            // further down.
                            if(deviceState.type == 48 || deviceState.type == 32){
                                if(rule.index==3){
                                    huenoshow=true;

                                }
                            }
                            // For custom events the client is matched by index or by MAC, and the
                            // last match wins. If clientsById is empty or nothing matches,
                            // deviceName keeps its previous value.
                            if(rule.isCustomEvent){
                                if (CurrentAlmond.clientsById != null && CurrentAlmond.clientsById.size() > 0) {
                                    for (int i = 0; i < CurrentAlmond.clientsById.size(); i++) {

                                        int key = CurrentAlmond.clientsById.keyAt(i);
                                        ClientInfo clientInfo = (ClientInfo) CurrentAlmond.clientsById.get(key);
                                        if(clientInfo.id==rule.index || StringUtils.equalsIgnoreCaseNullSafe(clientInfo.mac, rule.eventValue)) {
                                            deviceName = clientInfo.name;
                                        }
                                    }
                                }

                            } else{
                                deviceName = deviceState.name;
                            }
                            // Chooses the element definition. Type 60 looks up a child definition
                            // by index, and type 502 with index 2 uses the fixed definition -34.
                            // Every other case maps index and type through
                            // SceneItems.getIndexValue.
                            if(deviceState.type == 60){
                                ed = DeviceDisplayHelper.findChildDefinition(deviceState,rule.index);
                            }
                            else{
                                if( deviceState.type == 502 && rule.index==2){
                                    ed = DeviceDisplayHelper.getDefinitionById(-34);
                                }
                                else{
                                    ed = DeviceDisplayHelper.getDefinitionById(SceneItems.getIndexValue(rule.index, deviceState.type));
                                }

                            }

                            // A null definition still marks the rule valid but builds no option.
                            // The tile then keeps the name set above and the icon and labels left
                            // from earlier tiles.
                            if (ed != null) {
                                ValueOption option = null;
                                // Type 65 values are decoded by createRuleState. Other non-custom
                                // events build a generic option and then adjust it by the
                                // element's layout. Custom events get an option only when
                                // eventValue names a known device, and otherwise fall to the
                                // invalid-device branch.
                                if (deviceState.type == 65){
                                    option = createRuleState(ed, rule.value, deviceState);
                                }
                                else if(!rule.isCustomEvent){
                                    option = DeviceDisplayHelper.buildValueFor(ed.elementId, rule.value);
                                    //takecare of hue bulb
                                    if(ed.elementId == 98){
                                        option.iconRes = 0;
                                        String brightness=hueToBrightness(rule.value);
                                        option.summary = brightness;
                                        option.appLabel = ed.label;
                                    }
                                    else if (ed.formatter != null && (StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "SLIDER_ICON") ||StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE_ONLY")) ) {
                                        // In the SLIDER_ICON and HUE_ONLY branch the icon is
                                        // cleared so the tile shows text. HUE_ONLY shows the
                                        // derived brightness. SLIDER_ICON moves the previous
                                        // appLabel into the summary before appLabel becomes the
                                        // element label.
                                        option.iconRes = 0;
                                        if(StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE_ONLY"))
                                            option.summary = hueToBrightness(rule.value);
                                        else
                                            option.summary = option.appLabel;
                                        option.appLabel = ed.label;
                                    }
                                    else if (ed.formatter != null && (!StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "TEXT_VIEW_ONLY") && (!StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "SLIDER_ICON")) && !StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE"))  ) {
                                        // Any other layout except TEXT_VIEW_ONLY, SLIDER_ICON and
                                        // HUE also drops the icon, but keeps the option's own
                                        // summary.
                                        option.iconRes = 0;
                                        option.appLabel = ed.label;

                                    }else if (ed.formatter != null && (StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "TEXT_VIEW_ONLY"))){
                                        // TEXT_VIEW_ONLY moves the built label into the summary,
                                        // so the value appears as text under the element label.
                                        option.iconRes = 0;
                                        option.summary = option.appLabel;
                                        option.appLabel = ed.label;
                                    }

                                } else if(RuleListFragment.findDeviceById(rule.eventValue) != null){
                                    option = DeviceDisplayHelper.buildValueFor(-30, rule.value);
                                }

                                // A summary means the value is shown as text, but huenoshow forces
                                // the icon path even when a summary exists.
                                if (option != null) {
                                    if (option.summary != null && !huenoshow) {
                                        showColoredText=1;
                                        deviceStateIcon.setVisibility(View.GONE);
                                        deviceStateText.setVisibility(View.VISIBLE);
                                        // The rule's comparison code is found by value in
                                        // ParseUtils.defaults, and its key becomes the prefix of
                                        // the label for non-equality triggers.
                                        String condition = (String) ParseUtils.findKeyByValue(ParseUtils.defaults, rule.condition);
                                        Logger.error("checkkkk","comparator is "+rule.condition+" "+condition);
                                        // Because && binds tighter than ||, this reduces to
                                        // readOnly or an eq condition; in either case the label
                                        // gets no comparison prefix.
                                        if(ruleGroup.readOnly || !ruleGroup.readOnly && (rule.condition != null && StringUtils.equalsIgnoreCaseNullSafe(rule.condition,"eq"))){
                                                // Type 64 with index 3 shows the summary with a
                                                // percent sign, and type 65 with index 1 shows it
                                                // bare. All other cases format the raw value through
                                                // the element formatter's scaleToInt and unit.
                                                if(deviceState.type == 64 && rule.index == 3) {
                                                    spannedLabel = HelperUtils.buildSpannedLabel(null, option.summary, "%");
                                                }
                                            else if(deviceState.type == 65 && rule.index == 1) {
                                                spannedLabel = HelperUtils.buildSpannedLabel(null, option.summary, "");
                                            }
                                            else {
                                                String unit = ed.formatter.unit;
                                                if (!CurrentAlmond.hasSummaryKey(unit)) {  //unit is for depecting F or C
                                                    spannedLabel = HelperUtils.buildSpannedLabel(null, String.valueOf(ed.formatter.scaleToInt(rule.value)), unit);
                                                }
                                                else{
                                                    // When hasSummaryKey accepts the unit, the scaled
                                                    // value is converted by fahrenheitToCelsius and
                                                    // shown with a degree-Celsius suffix instead of the
                                                    // unit.
                                                    int celcius = ValueFormatter.fahrenheitToCelsius((ed.formatter.scaleToInt(rule.value)));
                                                    spannedLabel=HelperUtils.buildSpannedLabel(null,String.valueOf(celcius),"\u00B0C" );
                                                }
                                            }
                                        }
                                        else {
                                            // For other comparisons the looked-up condition key
                                            // stays as the label prefix. The exception is type 65
                                            // with index 1, which shows the summary alone.
                                            if(deviceState.type == 65 && rule.index == 1) {
                                                spannedLabel = HelperUtils.buildSpannedLabel(null, option.summary, "");
                                            }
                                            else {
                                                String unit = ed.formatter.unit;
                                                if (!CurrentAlmond.hasSummaryKey(unit)) {
                                                    spannedLabel = HelperUtils.buildSpannedLabel(condition, String.valueOf(ed.formatter.scaleToInt(rule.value)), unit);
                                                }
                                                else{
                                                    int celcius = ValueFormatter.fahrenheitToCelsius((ed.formatter.scaleToInt(rule.value)));
                                                    spannedLabel=HelperUtils.buildSpannedLabel(condition,String.valueOf(celcius),"\u00B0C" );
                                                }
                                            }
                                        }
                                        deviceStateText.setText(spannedLabel);
                                        // A zero icon sends the tile to the text branch near the
                                        // end of the loop body.
                                        defaultIcon = 0;
                                    } else {
                                        showColoredText = 0;
                                        deviceStateIcon.setVisibility(View.VISIBLE);
                                        deviceStateText.setVisibility(View.GONE);
                                        // With no summary, or on hue tiles, the option's icon
                                        // resource is used and the text view is hidden.
                                        defaultIcon = option.iconRes;
                                    }
                                    // The caption is the option label passed through
                                    // SceneButton.formatLabel and upper-cased.
                                    operatorName = SceneButton.formatLabel(option.appLabel).toUpperCase();
                                    // Element 0 values are relabelled with fixed icons and
                                    // captions. With a security plan, home shows DISARM and away
                                    // shows ARM; without one, DISARM shows HOME and ARM shows
                                    // AWAY. Each match sets validRule and continues with the next
                                    // device entry.
                                    if (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion) && ed.elementId == 0) {
                                        if (StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "home")) {
                                            defaultIcon = R.drawable.al_icon_mini_home;
                                            operatorName = "DISARM";
                                            validRule = true;
                                            continue;
                                        } else if (StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "away")) {
                                            defaultIcon = R.drawable.al_icon_arm;
                                            operatorName = "ARM";
                                            validRule = true;
                                            continue;
                                        }
                                    }
                                    else if(ed.elementId == 0){
                                        if(StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "DISARM")){
                                            defaultIcon = R.drawable.al_icon_disarm;
                                            operatorName = "HOME";
                                            validRule = true;
                                            continue;
                                        }
                                        else if(StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "ARM")){
                                            defaultIcon = R.drawable.al_icon_armed;
                                            operatorName = "AWAY";
                                            validRule = true;
                                            continue;
                                        }
                                    }
                                    validRule = true;
                                }
                                else{
                                    // No value option, so the device is shown as invalid
                                    deviceStateText.setVisibility(View.GONE);
                                    // The name becomes the invalid-device string and the offline
                                    // icon is used, but validRule is set true, so the block below
                                    // leaves this tile alone.
                                    deviceName = res.getString(R.string.RU_O_invalid_device);
                                    defaultIcon = R.drawable.al_alerts_status_deviceoffline;
                                    validRule = true;
                                    operatorName = "";
                                }
                            }
                            else{
                                validRule = true;
                            }
                        }
                    }
                }
                // Reached when the rule is invalid or no device id matched. The tile then shows
                // the invalid-device text, the offline icon and an empty caption.
                if (!validRule) {
                    deviceStateText.setVisibility(View.GONE);
                    deviceName = res.getString(R.string.RU_O_invalid_device);
                    defaultIcon = R.drawable.al_alerts_status_deviceoffline;
                    operatorName = "";
                }
                // setTruncatedText cuts names longer than 8 characters down to 7 characters plus
                // an ellipsis.
                setTruncatedText(otherDevice, deviceName);
                rulelistDeviceValue.setText(operatorName);


                // An icon value of 1 is replaced by the offline icon rather than used as a
                // drawable id.
                if(defaultIcon ==1){
                    defaultIcon= R.drawable.al_alerts_status_deviceoffline;
                }
                // Set the device icon, or text value
                if(defaultIcon > 0 && !huenoshow && !(showColoredText==1) || !validRule) {
                    deviceStateIcon.setImageDrawable(ctx.getResources().getDrawable(defaultIcon));
                }
                else if(defaultIcon > 0 && huenoshow) {

                    deviceStateIcon.setImageDrawable(res.getDrawable(defaultIcon));
                    float args[] = new float[3];
                    // Hue values are scaled to degrees with integer arithmetic. For device type 32
                    // a value of 128 gives 128*360/255 = 180, with the fraction dropped; other
                    // types divide by 65595.
                    if(RuleItemView.findDeviceType(rule.deviceId)==32){
                        //hue range is 255, convert to 360
                        hueInt = ParseUtils.toInt(rule.value)*360/255;
                    }
                    else {
                        hueInt = ParseUtils.toInt(rule.value)*360/65595;
                    }
                    args[0] = Math.round(hueInt);
                    // Saturation and value are fixed at 1, so the icon is tinted with the
                    // full-strength hue, and the caption gets a HUE prefix.
                    args[1] = 1;
                    args[2] = 1;
                    deviceStateIcon.setColorFilter(Color.HSVToColor(args));
                    String h = "HUE ";
                    operatorName=h+operatorName;
                    rulelistDeviceValue.setText(operatorName);
                }
                else if(defaultIcon ==0)
                {
                    // With no icon, the text view shows the label built above; a tile that built
                    // no label shows the previous tile's label.
                    deviceStateIcon.setVisibility(View.GONE);
                    deviceStateText.setVisibility(View.VISIBLE);
                    deviceStateText.setText(spannedLabel);
                }

                rulesContainerTrigger.addView(ruleItemView);
                // Separators go only between triggers: an operator button when no schedule exists,
                // an arrow otherwise. The operator button gets its listener only on editable rows.
                if(count != 0){
                    if(!isScheduleExist){
                        NKButton weekdayButton = createOperatorButton(operator, ctx);
                        if (editable && !isScheduleExist) {
                            weekdayButton.setOnClickListener(createClickListener());
                        }

                        if (!editable && ruleGroup.active == false) {
                            // Use a GRAY selector for disabled rules
                            //noinspection deprecation
                            weekdayButton.getBackground().setColorFilter(ctx.getResources().getColor(R.color.rule_disable_color), PorterDuff.Mode.MULTIPLY);
                        }
                        rulesContainerTrigger.addView(weekdayButton);
                    }
                    else{
                        ImageView rulelistWeekdayButton1 = createSpacerIcon(ctx);
                        rulesContainerTrigger.addView(rulelistWeekdayButton1);
                    }
                }

            }

        }
        else{
            // Only reached when the schedule is disabled and there are no triggers.
            rulesContainerTrigger.setVisibility(View.GONE);
        }
        // count now runs up through the actions, so an arrow follows every action except the last.
        int count = 0;
        int actionsize = ruleGroup.secondaryItems.size();
        // With no actions, both the if/then image and the action container are hidden.
        if(ruleGroup.secondaryItems.size()== 0){
            ifThen.setVisibility(View.GONE);
            rulesContainerAction.setVisibility(View.GONE);
        }
        else{
            ifThen.setVisibility(View.VISIBLE);
            for (final RuleEntry rule : ruleGroup.secondaryItems) {
                count = count+1;
                View ruleActionItemView = LayoutInflater.from(ctx).inflate(R.layout.rule_item_view, null);
                // Action tiles reuse the trigger layout but show the operator area and hide the
                // trigger remove button.
                ruleActionItemView.findViewById(R.id.rulelistitem_stateOperaterLayout).setVisibility(View.VISIBLE);
                ruleActionItemView.findViewById(R.id.rulelistitem_remove).setVisibility(View.GONE);
                LinearLayout actionPreDelay = (LinearLayout) ruleActionItemView.findViewById(R.id.rulelistitem_actionPreDelay);
                NKTextView txtSetDelay = (NKTextView) actionPreDelay.findViewById(R.id.rulelistitem_textSetDelay);
                NKTextView rulelistDeviceValueState = (NKTextView) ruleActionItemView.findViewById(R.id.rulelistitem_subHeaderLabel);

                LinearLayout rulelistmainlayout= (LinearLayout) view.findViewById(R.id.rulelistitem_mainLayout);
                if (editable) {
                    // Action offsets are added once per group, and only while totalOffset is 0 or
                    // 125. The addition is scrollOffset*310 plus triggersCount*195, with
                    // scrollOffset read before it is set to the action count. With one trigger,
                    // the trigger step adds (1-1)*195 = 0, so this step adds 0*310 + 1*195 = 195.
                    if(scrollOffset <actionsize && (totalOffset ==0 || totalOffset ==125)) {
                        totalOffset =  totalOffset+((scrollOffset * 310) +(triggersCount*195)) ;
                        scrollOffset = actionsize;
                    }
                    ruleActionItemView.findViewById(R.id.rulelistitem_remove_at).setOnClickListener(
                            new RemoveActionClickListener(this, rule, ruleActionItemView, ruleGroup, ctx,rulelistmainlayout,rulesContainerAction,ifThen));

                    // Editable action tiles always show the delay as WAIT, then the seconds in
                    // large bold type, then SEC. The box starts unselected, and its listener gets
                    // the main layout and the rule.
                    txtSetDelay.setText(Html.fromHtml("<small>WAIT</small><br/>" + "<big><big><b>"+rule.preDelay+"</b></big></big>" + "<br/><small>SEC</small>"));

                    setRuleBackground(res,rule,txtSetDelay,true,false);
                    txtSetDelay.setTag(false);
                    txtSetDelay.setOnClickListener(new TimePickerToggleListener(
                            this,txtSetDelay,
                            rulelistmainlayout,res,rule));
                }
                else{
                    ruleActionItemView.findViewById(R.id.rulelistitem_actionRemove).setVisibility(View.GONE)  ;
                    // Read-only actions hide the delay box when preDelay is zero, and otherwise
                    // show the same WAIT text.
                    if(rule.preDelay == 0){
                        actionPreDelay.setVisibility(View.GONE);
                    }
                    else{
                        actionPreDelay.setVisibility(View.VISIBLE);
                        txtSetDelay.setText(Html.fromHtml("<small>WAIT</small><br/>" + "<b><big><big>"+rule.preDelay+"</b></big></big>" + "<br/><small>SEC</small>"));
                    }
                }

                NKTextView NKT_DeviceName = (NKTextView) ruleActionItemView.findViewById(R.id.rulelistitem_othersDevice);
                LinearLayout rulelistActionState = (LinearLayout) ruleActionItemView.findViewById(R.id.rulelistitem_actionState);
                // Passing txtSetDelay lets a disabled read-only row grey the delay box together
                // with the state area.
                setRowBackground(rulelistActionState, txtSetDelay, false);
                ImageView actionDialogStateImage = (ImageView) rulelistActionState.findViewById(R.id.rulelistItem_actionStateImage);
                NKTextView SpotbotText = (NKTextView) ruleActionItemView.findViewById(R.id.rulelistitem_actionDeviceValue);

                boolean validRule = false;
                boolean huenoshow = false;
                // Unlike a trigger, an action becomes valid as soon as its device id matches,
                // before the definition lookup.
                if (rule.valid) {
                    for (DeviceState deviceState : allDevices) {
                        if (rule.deviceId == deviceState.id) {
                            validRule = true;
                            Element ed;
                            deviceName = deviceState.name;

                            if(deviceState.type == 48 || deviceState.type == 32){
                                if(rule.index==3){
                                  huenoshow=true;
                                }
                            }

                            // Actions choose definitions like triggers do, except for the -34
                            // case.
                            if(deviceState.type == 60){
                                ed = DeviceDisplayHelper.findChildDefinition(deviceState,rule.index);
                            }
                            else{
                                ed = DeviceDisplayHelper.getDefinitionById(SceneItems.getIndexValue(rule.index, deviceState.type));
                            }

                            if (ed != null) {
                                ValueOption option = null;
                                if (deviceState.type == 65){
                                    option = createRuleState(ed, rule.value, deviceState);
                                }
                                else if(!StringUtils.equalsIgnoreCaseNullSafe(rule.value, "toggle")) {
                                    option = DeviceDisplayHelper.buildValueFor(ed.elementId, rule.value);
                                    //takecare of hue
                                    if(ed.elementId == 98){
                                        option.iconRes = 0;
                                        String brightness=hueToBrightness(rule.value);
                                        option.summary = brightness;
                                        option.appLabel = ed.label;
                                    }
                                    else if (ed.formatter != null && (StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "SLIDER_ICON") ||StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE_ONLY"))) {
                                        option.iconRes = 0;
                                        if(StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE_ONLY"))  {
                                            option.summary = hueToBrightness(rule.value);
                                        }
                                        else {
                                        option.summary = option.appLabel;
                                    }
                                        option.appLabel = ed.label;
                                    }else if (ed.formatter != null && (!StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "TEXT_VIEW_ONLY") && (!StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "SLIDER_ICON")) && !StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "HUE"))  ) {
                                        option.iconRes = 0;
                                        option.appLabel = ed.label;
                                    }else if (ed.formatter != null && (StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "TEXT_VIEW_ONLY")) && option.iconRes>0){
                                        // For TEXT_VIEW_ONLY, an option that has an icon gets the
                                        // raw value appended to the element label; one without an
                                        // icon gets the label alone.
                                        option.appLabel = ed.label + " " + rule.value;
                                    }else if (ed.formatter != null && (StringUtils.equalsIgnoreCaseNullSafe(ed.layout, "TEXT_VIEW_ONLY")) && option.iconRes ==0){
                                        option.appLabel = ed.label;
                                    }
                                } else {
                                    // A value of toggle skips the definition's own options and
                                    // always uses the fixed option -32.
                                    option = DeviceDisplayHelper.buildValueFor(-32, rule.value);
                                }

                                if (option != null) {
                                    if (option.summary != null && !huenoshow) {
                                        showColoredText = 1;
                                        actionDialogStateImage.setVisibility(View.GONE);
                                        SpotbotText.setVisibility(View.VISIBLE);
                                        if(deviceState.type == 64 && rule.index == 3) {
                                            spannedLabel = HelperUtils.buildSpannedLabel(null, option.summary, "%");
                                        }
                                        else if(deviceState.type == 65 && rule.index == 1) {
                                            spannedLabel = HelperUtils.buildSpannedLabel(null, option.summary, "");
                                        }
                                        else {
                                            String unit= ed.formatter.unit;
                                            if(!CurrentAlmond.hasSummaryKey(unit)) {
                                                spannedLabel = HelperUtils.buildSpannedLabel(null, String.valueOf(ed.formatter.scaleToInt(rule.value)), unit);
                                            }
                                            else{
                                                int celcius = ValueFormatter.fahrenheitToCelsius((ed.formatter.scaleToInt(rule.value)));
                                                spannedLabel=HelperUtils.buildSpannedLabel(null,String.valueOf(celcius),"\u00B0C" );
                                            }
                                        }

                                        // Unless a later step gives the tile an icon, defaultIcon
                                        // stays 0 and the end of the tile replaces this text with
                                        // spannedLabel.
                                        SpotbotText.setText(option.summary);
                                        defaultIcon = 0;
                                    }
                                    else {
                                        showColoredText = 0;
                                        actionDialogStateImage.setVisibility(View.VISIBLE);
                                        SpotbotText.setVisibility(View.GONE);
                                        defaultIcon = option.iconRes;
                                    }
                                    operatorName = SceneButton.formatLabel(option.appLabel).toUpperCase();
                                    // Element 0 relabelling matches the trigger side, and
                                    // validRule is already true here.
                                    if (Dashboard.hasSecurityPlan(CurrentAlmond.firmwareVersion) && ed.elementId == 0) {
                                        if (StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "home")) {
                                            defaultIcon = R.drawable.al_icon_mini_home;
                                            operatorName = "DISARM";
                                            continue;
                                        } else if (StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "away")) {
                                            defaultIcon = R.drawable.al_icon_arm;
                                            operatorName = "ARM";
                                            continue;
                                        }
                                    }
                                    else if(ed.elementId == 0){
                                        if(StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "DISARM")){
                                            defaultIcon = R.drawable.al_icon_disarm;
                                            operatorName = "HOME";
                                            continue;
                                        }
                                        else if(StringUtils.equalsIgnoreCaseNullSafe(option.appLabel, "ARM")){
                                            defaultIcon = R.drawable.al_icon_armed;
                                            operatorName = "AWAY";
                                            continue;
                                        }
                                    }
                                    validRule = true;
                                }
                                else{
                                    // With no option, the action is shown as an invalid device
                                    // with the offline icon.
                                    SpotbotText.setVisibility(View.GONE);
                                    deviceName = res.getString(R.string.RU_O_invalid_device);
                                    operatorName = "";
                                    defaultIcon = R.drawable.al_alerts_status_deviceoffline;
                                    validRule = true;
                                }
                            }
                        }
                    }
                }
                if (!validRule) {
                    SpotbotText.setVisibility(View.GONE);
                    deviceName = res.getString(R.string.RU_O_invalid_device);
                    defaultIcon = R.drawable.al_alerts_status_deviceoffline;
                    operatorName = "";
                }
                setTruncatedText(NKT_DeviceName, deviceName);
                rulelistDeviceValueState.setText(operatorName);

                if(defaultIcon ==1){
                    defaultIcon= R.drawable.al_alerts_status_deviceoffline;
                }
                if (defaultIcon > 0 && !huenoshow && !(showColoredText==1) ||!validRule) {
                    actionDialogStateImage.setImageDrawable(res.getDrawable(defaultIcon));
                }
                else if(defaultIcon > 0 && huenoshow && !(showColoredText==1)){
                    // Unlike on triggers, the hue tint here also requires that the tile is not in
                    // text mode.
                    actionDialogStateImage.setImageDrawable(res.getDrawable(defaultIcon));
                    float args[] = new float[3];
                    if(RuleItemView.findDeviceType(rule.deviceId)==32){
                        //hue range is 255, convert to 360
                        hueInt = ParseUtils.toInt(rule.value)*360/255;
                    }
                    else {
                        hueInt = ParseUtils.toInt(rule.value)*360/65595;
                    }
                    args[0] = Math.round(hueInt);
                    args[1] = 1;
                    args[2] = 1;
                    actionDialogStateImage.setColorFilter(Color.HSVToColor(args));
                    String h = "HUE ";
                    operatorName=h+operatorName;
                    rulelistDeviceValueState.setText(operatorName);
                }
                else if(defaultIcon == 0){
                    actionDialogStateImage.setVisibility(View.GONE);
                    SpotbotText.setVisibility(View.VISIBLE);
                    SpotbotText.setText(spannedLabel);
                }

                rulesContainerAction.addView(ruleActionItemView);
                // An arrow follows each action except the last one, because count has already been
                // incremented for the current action.
                if(count < ruleGroup.secondaryItems.size()){
                    ImageView rulelistActionbutton = createSpacerIcon(ctx);
                    rulesContainerAction.addView(rulelistActionbutton);
                }
            }
        }
        // Posted with zero delay, the runnable runs on a later turn of the main thread's message
        // queue, after this method has returned the view.
        scrollView.postDelayed(new ScrollResetRunnable(this,scrollView), 0);
       Logger.debug("ABC","first or second");
        // Any accumulated offset leaves the scroll view invisible when it is returned.
        if(totalOffset != 0)
            scrollView.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * Builds an operator pill sized 75 by 30 density-independent pixels, rounded to whole pixels;
     * at density 2.0 that is 150 by 60. The margins are raw pixels, and the background is tinted
     * green by multiplication. The second setTextColor call overrides the first, and the button is
     * set as its own tag.
     */
    private static NKButton  createOperatorButton(String label, Context ctx) {
        NKButton operatorButton = new NKButton(ctx,null);
        final float scale = ctx.getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams operatorLayoutParams = new LinearLayout.LayoutParams((int)(75*scale + 0.5f), (int)(30*scale + 0.5f));
        operatorLayoutParams.gravity = Gravity.CENTER;
        operatorButton.setText(label);
        operatorButton.setGravity(Gravity.CENTER);
        operatorButton.setTextColor(ctx.getResources().getColor(R.color.OFF_WHITE));
        operatorButton.setFont("AvenirLTStd-Roman.otf");
        operatorButton.setBackground(ctx.getResources().getDrawable(R.drawable.circular_button_selector));
        operatorLayoutParams.setMargins(5, 0, 20, 0);
        operatorButton.setTextSize(15);
        operatorButton.getBackground().setColorFilter(ctx.getResources().getColor(R.color.AlmondGreen), PorterDuff.Mode.MULTIPLY);
        operatorButton.setTextColor((ctx.getResources().getColor(R.color.almond_default_color)));
        operatorButton.setTag(operatorButton);
        operatorButton.setLayoutParams(operatorLayoutParams);
        return operatorButton;
    }

    /**
     * Decodes a type 65 value whose first character is a digit d and whose remainder is a position
     * p. appLabel comes from code d+1, the day list from code d+8 is parsed into indexes, and
     * summary is the day name at position p-1 of that list. For value 23, d=2 and p=3, so codes 3
     * and 10 are read and the third parsed day is named. It needs dayNames loaded, a value of at
     * least two characters, and p within the parsed list.
     */
    private ValueOption createRuleState(Element ed, String value, DeviceState deviceState) {
        ValueOption v = DeviceDisplayHelper.buildValueFor(ed.elementId,value);
        v.iconRes =0;
        int day = ParseUtils.toInt(value.substring(0, 1));
        v.appLabel = DeviceDisplayHelper.getValueByCode(deviceState,day+1);
        int time = Integer.valueOf(value.substring(1,value.length()));
        String scheduleDays = DeviceDisplayHelper.getValueByCode(deviceState,day+8);
        List<Integer> dayIndexes = ScheduleTimeView.parseDays(scheduleDays, false);
        v.summary = dayNames[dayIndexes.get(time-1)];

        return  v;
    }

    /**
     * Builds the arrow placed between tiles, 45 by 45 raw pixels. The params are changed after
     * being attached, which still takes effect because the view holds that same object.
     */
    private static ImageView createSpacerIcon(Context ctx){
        ImageView rulelistWeekdayButton = new ImageView(ctx);
        rulelistWeekdayButton.setImageResource(R.drawable.arrow_forward);
        LinearLayout.LayoutParams operatorLayoutParams = new LinearLayout.LayoutParams(45, 45);
        rulelistWeekdayButton.setLayoutParams(operatorLayoutParams);

        operatorLayoutParams.gravity = Gravity.CENTER;
        operatorLayoutParams.rightMargin = 10;
        return rulelistWeekdayButton;
    }

    /**
     * Returns the nearest child that is not GONE, scanning first from index back to 0, then
     * forward from index+1. For visibilities GONE, GONE, VISIBLE and index 1, the backward scan
     * ends at -1 and the forward scan returns 2. When every child is GONE, the result equals the
     * child count. index must be below the child count, since getChildAt returns null out of
     * range.
     */
    public static int findVisibleIndex(LinearLayout layout, int index){
        int i=0;
        for(i=index; i>= 0; i--){
            View v = layout.getChildAt(i);
            if(v.getVisibility() == View.GONE){
                continue;
            }else {
                break;
            }
        }
        if(i<0){
            int length = layout.getChildCount();
            for(i= (index+1); i<length;i++){
                View v = layout.getChildAt(i);
                if(v.getVisibility() == View.GONE){
                    continue;
                }else {
                    break;
                }
            }
        }
        return i;
    }

    /**
     * Colours a tile's state area. When the row is read-only and the group inactive, both the area
     * and the optional delay text get the disabled colour; otherwise only the area gets trigger
     * blue or action dark blue. It reads context, editable and ruleGroup, so it only works after
     * createRuleListView has set them.
     */
    private void setRowBackground(LinearLayout imageviewId, NKTextView delayText, boolean isTrigger){
        Resources res = context.getResources();
        int color = isTrigger? R.color.wizard_blue: R.color.wizard_darkblue ;
        //If rule is disabled, set all items as disabled
        if(!editable && ruleGroup.active == false){
            imageviewId.setBackgroundColor(res.getColor(R.color.rule_disable_color));
            if(delayText !=null) {
                delayText.setBackgroundColor(res.getColor(R.color.rule_disable_color));
            }
        }
        else {
            imageviewId.setBackgroundColor(res.getColor(color));
        }
    }

    /**
     * Keeps at most 8 characters: the 13-character name Kitchen Light becomes Kitchen..., while a
     * name of exactly 8 characters is shown whole.
     */
    private static void setTruncatedText(NKTextView textView, String text) {
        if (text.length() > 8)
            textView.setText(text.substring(0, 7) + "...");
        else
            textView.setText(text);
    }

    /**
     * Formats a trigger delay in minutes. A negative value shows its absolute value with Before,
     * zero shows AT, and a positive value shows After; -5 becomes 5 MIN Before.
     */
    private static void setDelayText(RuleEntry rule, NKTextView txtDelayText){
        if(rule.preDelay < 0){
            txtDelayText.setText(Html.fromHtml("<big><big><b>"+ Math.abs(rule.preDelay) + "</b></big></big><br/><small> MIN</small> <br/><small>Before</small>"));
        }
        else if(rule.preDelay == 0){
            txtDelayText.setText(Html.fromHtml("<big><big><b>AT</b></big></big>"));
        }
        else {
            txtDelayText.setText(Html.fromHtml("<big><big><b>" + rule.preDelay + "</b></big></big><br/><small> MIN </small><br/><small>After</small>"));
        }
    }
}
