/*
 * Maps theme attribute names to fixed integer ids as public static final int fields. The fields
 * are declared in character-code order of their names, with values strictly rising along that
 * order. Fields given a value where declared are compile-time constants copied into each class
 * that reads them. The blank finals, mostly style, theme and color entries, get their value once
 * in the static block at class initialization and are read through the field at run time.
 */
package app.resources2;

/**
 * Values climb from actionBarDivider at 2130903040 to windowNoTitle at 2130903751, so a new entry
 * keeps the order only if its value falls between those of its neighbours.
 */
public final class ThemeAttr {
    /**
     * A constant variable: javac puts the literal into every class that uses it, so changing the
     * number here reaches those classes only once they are recompiled.
     */
    public static final int actionBarDivider = 2130903040;
    public static final int actionBarItemBackground = 2130903041;
    /**
     * Both are blank finals set to 2130903042 and 2130903043 in the static block, filling the run
     * between actionBarItemBackground at 2130903041 and actionBarSplitStyle at 2130903044.
     */
    public static final int actionBarPopupTheme;
    public static final int actionBarSize;
    public static final int actionBarSplitStyle = 2130903044;
    /**
     * Like every blank final here it must be assigned exactly once in the static block; dropping
     * or repeating that assignment is a compile error.
     */
    public static final int actionBarStyle;
    public static final int actionBarTabBarStyle = 2130903046;
    public static final int actionBarTabStyle = 2130903047;
    public static final int actionBarTabTextStyle = 2130903048;
    public static final int actionBarTheme;
    public static final int actionBarWidgetTheme;
    public static final int actionButtonStyle = 2130903051;
    public static final int actionDropDownStyle = 2130903052;
    public static final int actionLayout = 2130903053;
    public static final int actionMenuTextAppearance = 2130903054;
    public static final int actionMenuTextColor = 2130903055;
    public static final int actionModeBackground = 2130903056;
    public static final int actionModeCloseButtonStyle = 2130903057;
    public static final int actionModeCloseDrawable = 2130903058;
    public static final int actionModeCopyDrawable = 2130903059;
    public static final int actionModeCutDrawable = 2130903060;
    public static final int actionModeFindDrawable = 2130903061;
    public static final int actionModePasteDrawable = 2130903062;
    /**
     * Takes 2130903063 in the static block, between actionModePasteDrawable at 2130903062 and
     * actionModeSelectAllDrawable at 2130903064.
     */
    public static final int actionModePopupWindowStyle;
    public static final int actionModeSelectAllDrawable = 2130903064;
    public static final int actionModeShareDrawable = 2130903065;
    public static final int actionModeSplitBackground = 2130903066;
    public static final int actionModeStyle;
    public static final int actionModeWebSearchDrawable = 2130903068;
    /**
     * The two overflow entries become 2130903069 and 2130903070, directly before
     * actionProviderClass at 2130903071.
     */
    public static final int actionOverflowButtonStyle;
    public static final int actionOverflowMenuStyle;
    public static final int actionProviderClass = 2130903071;
    /**
     * At 2130903073 it is two above actionProviderClass: the values rise in declaration order but
     * are not all consecutive.
     */
    public static final int actionViewClass = 2130903073;
    public static final int activityChooserViewStyle = 2130903074;
    public static final int alertDialogButtonGroupStyle = 2130903075;
    /**
     * The three alertDialog blank finals get 2130903076 to 2130903078 in declaration order, just
     * below allowStacking at 2130903079.
     */
    public static final int alertDialogCenterButtons;
    public static final int alertDialogStyle;
    public static final int alertDialogTheme;
    public static final int allowStacking = 2130903079;
    public static final int alpha = 2130903080;
    public static final int alphabeticModifiers = 2130903081;
    public static final int arrowHeadLength = 2130903084;
    public static final int arrowShaftLength = 2130903085;
    /**
     * Not a constant variable, so a switch over attribute ids cannot use it as a case label, and
     * no annotation element can use it either.
     */
    public static final int autoCompleteTextViewStyle;
    public static final int autoSizeMaxTextSize = 2130903087;
    public static final int autoSizeMinTextSize = 2130903088;
    public static final int autoSizePresetSizes = 2130903089;
    public static final int autoSizeStepGranularity = 2130903090;
    public static final int autoSizeTextType = 2130903091;
    public static final int background = 2130903092;
    public static final int backgroundSplit = 2130903099;
    public static final int backgroundStacked = 2130903100;
    public static final int backgroundTint = 2130903101;
    public static final int backgroundTintMode = 2130903102;
    public static final int barLength = 2130903106;
    public static final int borderlessButtonStyle = 2130903122;
    public static final int buttonBarButtonStyle = 2130903138;
    public static final int buttonBarNegativeButtonStyle = 2130903139;
    public static final int buttonBarNeutralButtonStyle = 2130903140;
    public static final int buttonBarPositiveButtonStyle = 2130903141;
    public static final int buttonBarStyle = 2130903142;
    public static final int buttonCompat = 2130903143;
    public static final int buttonGravity = 2130903144;
    public static final int buttonIconDimen = 2130903145;
    public static final int buttonPanelSideLayout = 2130903146;
    /**
     * Becomes 2130903148 in the static block, one below buttonStyleSmall at 2130903149.
     */
    public static final int buttonStyle;
    public static final int buttonStyleSmall = 2130903149;
    public static final int buttonTint = 2130903150;
    public static final int buttonTintMode = 2130903151;
    public static final int checkboxStyle;
    public static final int checkedTextViewStyle = 2130903167;
    public static final int closeIcon = 2130903189;
    public static final int closeItemLayout = 2130903196;
    public static final int collapseContentDescription = 2130903197;
    public static final int collapseIcon = 2130903198;
    public static final int color = 2130903201;
    /**
     * colorAccent at 2130903202 sits between color (2130903201) and colorBackgroundFloating
     * (2130903203); the button and control color fields below follow the same static-block
     * pattern.
     */
    public static final int colorAccent;
    public static final int colorBackgroundFloating = 2130903203;
    public static final int colorButtonNormal;
    public static final int colorControlActivated;
    public static final int colorControlHighlight;
    public static final int colorControlNormal;
    public static final int colorError = 2130903208;
    /**
     * colorPrimary is a blank final at 2130903215 while colorPrimaryDark is a constant at
     * 2130903216, so a switch over both can name only colorPrimaryDark as a case label.
     */
    public static final int colorPrimary;
    public static final int colorPrimaryDark = 2130903216;
    public static final int colorSwitchThumbNormal;
    public static final int commitIcon = 2130903225;
    public static final int contentDescription = 2130903226;
    public static final int contentInsetEnd = 2130903227;
    public static final int contentInsetEndWithActions = 2130903228;
    public static final int contentInsetLeft = 2130903229;
    public static final int contentInsetRight = 2130903230;
    public static final int contentInsetStart = 2130903231;
    public static final int contentInsetStartWithNavigation = 2130903232;
    public static final int controlBackground = 2130903239;
    public static final int customNavigationLayout = 2130903259;
    public static final int defaultQueryHint = 2130903264;
    public static final int dialogCornerRadius = 2130903265;
    public static final int dialogPreferredPadding = 2130903266;
    /**
     * Set to 2130903267, between dialogPreferredPadding (2130903266) and displayOptions
     * (2130903269).
     */
    public static final int dialogTheme;
    public static final int displayOptions = 2130903269;
    public static final int divider = 2130903270;
    public static final int dividerHorizontal = 2130903271;
    public static final int dividerPadding = 2130903272;
    public static final int dividerVertical = 2130903273;
    public static final int drawableBottomCompat = 2130903274;
    public static final int drawableEndCompat = 2130903275;
    public static final int drawableLeftCompat = 2130903276;
    public static final int drawableRightCompat = 2130903277;
    public static final int drawableSize = 2130903278;
    public static final int drawableStartCompat = 2130903279;
    public static final int drawableTint = 2130903280;
    public static final int drawableTintMode = 2130903281;
    public static final int drawableTopCompat = 2130903282;
    public static final int drawerArrowStyle = 2130903284;
    /**
     * Names sort by character code, so dropDownListViewStyle (2130903285) precedes
     * dropdownListPreferredItemHeight (2130903286): an upper-case D comes before a lower-case d.
     */
    public static final int dropDownListViewStyle;
    public static final int dropdownListPreferredItemHeight = 2130903286;
    public static final int editTextBackground = 2130903300;
    public static final int editTextColor = 2130903301;
    public static final int editTextStyle;
    public static final int elevation = 2130903303;
    public static final int expandActivityOverflowButtonDrawable = 2130903322;
    public static final int firstBaselineToTopHeight = 2130903347;
    public static final int font = 2130903349;
    public static final int fontFamily = 2130903350;
    public static final int fontProviderAuthority = 2130903351;
    public static final int fontProviderCerts = 2130903352;
    public static final int fontProviderFetchStrategy = 2130903353;
    public static final int fontProviderFetchTimeout = 2130903354;
    public static final int fontProviderPackage = 2130903355;
    public static final int fontProviderQuery = 2130903356;
    public static final int fontStyle = 2130903357;
    public static final int fontVariationSettings = 2130903358;
    public static final int fontWeight = 2130903359;
    public static final int gapBetweenBars = 2130903361;
    public static final int goIcon = 2130903363;
    public static final int height = 2130903367;
    public static final int hideOnContentScroll = 2130903373;
    public static final int homeAsUpIndicator = 2130903379;
    public static final int homeLayout = 2130903380;
    public static final int icon = 2130903384;
    public static final int iconTint = 2130903390;
    public static final int iconTintMode = 2130903391;
    /**
     * iconifiedByDefault follows iconTintMode for the same reason, since upper-case T sorts before
     * lower-case i; their values are 2130903392 and 2130903391.
     */
    public static final int iconifiedByDefault = 2130903392;
    /**
     * Gets 2130903395, just before indeterminateProgressStyle at 2130903396.
     */
    public static final int imageButtonStyle;
    public static final int indeterminateProgressStyle = 2130903396;
    public static final int initialActivityCount = 2130903397;
    public static final int isLightTheme = 2130903399;
    public static final int itemPadding = 2130903409;
    public static final int lastBaselineToBottomHeight = 2130903429;
    public static final int layout = 2130903430;
    public static final int lineHeight = 2130903444;
    public static final int listChoiceBackgroundIndicator = 2130903446;
    public static final int listChoiceIndicatorMultipleAnimated = 2130903447;
    public static final int listChoiceIndicatorSingleAnimated = 2130903448;
    public static final int listDividerAlertDialog = 2130903449;
    public static final int listItemLayout = 2130903450;
    public static final int listLayout = 2130903451;
    /**
     * These two become 2130903452 and 2130903453, bridging listLayout (2130903451) and
     * listPreferredItemHeight (2130903454).
     */
    public static final int listMenuViewStyle;
    public static final int listPopupWindowStyle;
    public static final int listPreferredItemHeight = 2130903454;
    public static final int listPreferredItemHeightLarge = 2130903455;
    public static final int listPreferredItemHeightSmall = 2130903456;
    public static final int listPreferredItemPaddingEnd = 2130903457;
    public static final int listPreferredItemPaddingLeft = 2130903458;
    public static final int listPreferredItemPaddingRight = 2130903459;
    public static final int listPreferredItemPaddingStart = 2130903460;
    public static final int logo = 2130903461;
    public static final int logoDescription = 2130903462;
    public static final int maxButtonHeight = 2130903484;
    public static final int measureWithLargestChild = 2130903489;
    public static final int menu = 2130903490;
    public static final int multiChoiceItemLayout = 2130903493;
    public static final int navigationContentDescription = 2130903494;
    public static final int navigationIcon = 2130903495;
    public static final int navigationMode = 2130903496;
    public static final int numericModifiers = 2130903499;
    public static final int overlapAnchor = 2130903500;
    public static final int paddingBottomNoButtons = 2130903501;
    public static final int paddingEnd = 2130903503;
    public static final int paddingStart = 2130903506;
    public static final int paddingTopNoTitle = 2130903507;
    public static final int panelBackground = 2130903508;
    /**
     * Gets 2130903509, the value between panelBackground and panelMenuListWidth.
     */
    public static final int panelMenuListTheme;
    public static final int panelMenuListWidth = 2130903510;
    public static final int popupMenuStyle = 2130903520;
    public static final int popupTheme = 2130903521;
    public static final int popupWindowStyle = 2130903522;
    public static final int preserveIconSpacing = 2130903526;
    public static final int progressBarPadding = 2130903528;
    public static final int progressBarStyle = 2130903529;
    public static final int queryBackground = 2130903549;
    public static final int queryHint = 2130903550;
    /**
     * radioButtonStyle and ratingBarStyle become 2130903551 and 2130903553;
     * ratingBarStyleIndicator and ratingBarStyleSmall follow at 2130903554 and 2130903555.
     */
    public static final int radioButtonStyle;
    public static final int ratingBarStyle;
    public static final int ratingBarStyleIndicator = 2130903554;
    public static final int ratingBarStyleSmall = 2130903555;
    public static final int searchHintIcon = 2130903563;
    public static final int searchIcon = 2130903564;
    /**
     * searchViewStyle and seekBarStyle take 2130903565 and 2130903567, before
     * selectableItemBackground at 2130903568.
     */
    public static final int searchViewStyle;
    public static final int seekBarStyle;
    public static final int selectableItemBackground = 2130903568;
    public static final int selectableItemBackgroundBorderless = 2130903569;
    public static final int showAsAction = 2130903580;
    public static final int showDividers = 2130903581;
    public static final int showText = 2130903583;
    public static final int showTitle = 2130903584;
    public static final int singleChoiceItemLayout = 2130903586;
    public static final int spinBars = 2130903594;
    public static final int spinnerDropDownItemStyle = 2130903595;
    /**
     * Set to 2130903596, between spinnerDropDownItemStyle and splitTrack.
     */
    public static final int spinnerStyle;
    public static final int splitTrack = 2130903597;
    public static final int srcCompat = 2130903598;
    public static final int state_above_anchor = 2130903605;
    public static final int subMenuArrow = 2130903616;
    public static final int submitBackground = 2130903617;
    public static final int subtitle = 2130903618;
    public static final int subtitleTextAppearance = 2130903619;
    public static final int subtitleTextColor = 2130903620;
    public static final int subtitleTextStyle = 2130903621;
    public static final int suggestionRowLayout = 2130903625;
    public static final int switchMinWidth = 2130903627;
    public static final int switchPadding = 2130903628;
    /**
     * Takes 2130903629, between switchPadding (2130903628) and switchTextAppearance (2130903630).
     */
    public static final int switchStyle;
    public static final int switchTextAppearance = 2130903630;
    public static final int textAllCaps = 2130903657;
    public static final int textAppearanceLargePopupMenu = 2130903668;
    public static final int textAppearanceListItem = 2130903670;
    public static final int textAppearanceListItemSecondary = 2130903671;
    public static final int textAppearanceListItemSmall = 2130903672;
    public static final int textAppearancePopupMenuHeader = 2130903674;
    public static final int textAppearanceSearchResultSubtitle = 2130903675;
    public static final int textAppearanceSearchResultTitle = 2130903676;
    public static final int textAppearanceSmallPopupMenu = 2130903677;
    public static final int textColorAlertDialogListItem = 2130903680;
    /**
     * Takes 2130903681, one above textColorAlertDialogListItem.
     */
    public static final int textColorSearchUrl;
    public static final int textLocale = 2130903685;
    public static final int theme = 2130903687;
    public static final int thickness = 2130903689;
    public static final int thumbTextPadding = 2130903693;
    public static final int thumbTint = 2130903694;
    public static final int thumbTintMode = 2130903695;
    public static final int tickMark = 2130903699;
    public static final int tickMarkTint = 2130903700;
    public static final int tickMarkTintMode = 2130903701;
    public static final int tint = 2130903702;
    public static final int tintMode = 2130903703;
    public static final int title = 2130903704;
    public static final int titleMargin = 2130903706;
    public static final int titleMarginBottom = 2130903707;
    public static final int titleMarginEnd = 2130903708;
    public static final int titleMarginStart = 2130903709;
    public static final int titleMarginTop = 2130903710;
    public static final int titleMargins = 2130903711;
    public static final int titleTextAppearance = 2130903712;
    public static final int titleTextColor = 2130903713;
    public static final int titleTextStyle = 2130903714;
    /**
     * These two get 2130903716 and 2130903717, between titleTextStyle (2130903714) and
     * tooltipForegroundColor (2130903718).
     */
    public static final int toolbarNavigationButtonStyle;
    public static final int toolbarStyle;
    public static final int tooltipForegroundColor = 2130903718;
    public static final int tooltipFrameBackground = 2130903719;
    public static final int tooltipText = 2130903721;
    public static final int track = 2130903724;
    public static final int trackTint = 2130903729;
    public static final int trackTintMode = 2130903730;
    public static final int ttcIndex = 2130903732;
    public static final int viewInflaterClass = 2130903740;
    public static final int voiceIcon = 2130903741;
    public static final int windowActionBar = 2130903742;
    public static final int windowActionBarOverlay = 2130903743;
    public static final int windowActionModeOverlay = 2130903744;
    public static final int windowFixedHeightMajor = 2130903745;
    public static final int windowFixedHeightMinor = 2130903746;
    public static final int windowFixedWidthMajor = 2130903747;
    public static final int windowFixedWidthMinor = 2130903748;
    public static final int windowMinWidthMajor = 2130903749;
    public static final int windowMinWidthMinor = 2130903750;
    /**
     * Holds the largest value in the class, 2130903751.
     */
    public static final int windowNoTitle = 2130903751;
    static {
        // Runs once when ThemeAttr is initialized. The first read of any blank final here triggers
        // that, so no caller sees these fields unset. Reading a constant variable such as
        // actionBarDivider does not trigger it, since its value is inlined.
        actionBarPopupTheme = 2130903042;
        actionBarSize = 2130903043;
        actionBarStyle = 2130903045;
        actionBarTheme = 2130903049;
        actionBarWidgetTheme = 2130903050;
        actionModePopupWindowStyle = 2130903063;
        actionModeStyle = 2130903067;
        actionOverflowButtonStyle = 2130903069;
        actionOverflowMenuStyle = 2130903070;
        alertDialogCenterButtons = 2130903076;
        alertDialogStyle = 2130903077;
        alertDialogTheme = 2130903078;
        autoCompleteTextViewStyle = 2130903086;
        // The assignments follow declaration order, but no field here reads another, so reordering
        // them would change no value.
        buttonStyle = 2130903148;
        checkboxStyle = 2130903160;
        // The color blank finals get 2130903202 and 2130903204 to 2130903207, leaving 2130903203
        // to the constant colorBackgroundFloating.
        colorAccent = 2130903202;
        colorButtonNormal = 2130903204;
        colorControlActivated = 2130903205;
        colorControlHighlight = 2130903206;
        colorControlNormal = 2130903207;
        // colorPrimary and colorSwitchThumbNormal become 2130903215 and 2130903223, with the
        // constant colorPrimaryDark at 2130903216 between them.
        colorPrimary = 2130903215;
        colorSwitchThumbNormal = 2130903223;
        dialogTheme = 2130903267;
        dropDownListViewStyle = 2130903285;
        editTextStyle = 2130903302;
        imageButtonStyle = 2130903395;
        listMenuViewStyle = 2130903452;
        listPopupWindowStyle = 2130903453;
        panelMenuListTheme = 2130903509;
        radioButtonStyle = 2130903551;
        ratingBarStyle = 2130903553;
        searchViewStyle = 2130903565;
        seekBarStyle = 2130903567;
        spinnerStyle = 2130903596;
        switchStyle = 2130903629;
        textColorSearchUrl = 2130903681;
        toolbarNavigationButtonStyle = 2130903716;
        // Last blank final assigned; any new blank final needs its own assignment in this block to
        // compile.
        toolbarStyle = 2130903717;
    }

}
