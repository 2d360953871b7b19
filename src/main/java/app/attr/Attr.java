/*
 * Holds fixed integer identifiers, one per named attribute, as public compile-time constants in
 * one final class with no methods. Callers read a value by field name, so the class has no state
 * and needs no call order. The values rise from the first field to the last and are all distinct,
 * so any two names map to different numbers.
 */
package app.attr;

public final class Attr {
  /**
   * Because each field is a static final int with a constant initializer, Java copies the number
   * into any class that reads it when that class is compiled; changing a value here only takes
   * effect in callers after they are recompiled too.
   */
  public static final int actionBarDivider = 2130903040;
  
  /**
   * The first run of values is consecutive, each field one higher than the one above, from
   * 2130903040 here through 2130903073 at activityChooserViewStyle.
   */
  public static final int actionBarItemBackground = 2130903041;
  
  public static final int actionBarPopupTheme = 2130903042;
  
  public static final int actionBarSize = 2130903043;
  
  public static final int actionBarSplitStyle = 2130903044;
  
  public static final int actionBarStyle = 2130903045;
  
  public static final int actionBarTabBarStyle = 2130903046;
  
  public static final int actionBarTabStyle = 2130903047;
  
  public static final int actionBarTabTextStyle = 2130903048;
  
  public static final int actionBarTheme = 2130903049;
  
  public static final int actionBarWidgetTheme = 2130903050;
  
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
  
  public static final int actionModePopupWindowStyle = 2130903063;
  
  public static final int actionModeSelectAllDrawable = 2130903064;
  
  public static final int actionModeShareDrawable = 2130903065;
  
  public static final int actionModeSplitBackground = 2130903066;
  
  public static final int actionModeStyle = 2130903067;
  
  public static final int actionModeWebSearchDrawable = 2130903068;
  
  public static final int actionOverflowButtonStyle = 2130903069;
  
  public static final int actionOverflowMenuStyle = 2130903070;
  
  public static final int actionProviderClass = 2130903071;
  
  public static final int actionViewClass = 2130903072;
  
  public static final int activityChooserViewStyle = 2130903073;
  
  /**
   * The sequence skips here: 2130903073 is followed by 2130903075, so nearby values are not always
   * one apart and none can be worked out from a neighbour's value.
   */
  public static final int alertDialogButtonGroupStyle = 2130903075;
  
  public static final int alertDialogCenterButtons = 2130903076;
  
  public static final int alertDialogStyle = 2130903077;
  
  public static final int alertDialogTheme = 2130903078;
  
  /**
   * Another jump, from 2130903078 to 2130903082; values must be looked up by name, never computed
   * by adding an offset.
   */
  public static final int allowStacking = 2130903082;
  
  public static final int alpha = 2130903083;
  
  public static final int alphabeticModifiers = 2130903084;
  
  public static final int arrowHeadLength = 2130903089;
  
  public static final int arrowShaftLength = 2130903090;
  
  public static final int autoCompleteTextViewStyle = 2130903092;
  
  public static final int autoSizeMaxTextSize = 2130903093;
  
  public static final int autoSizeMinTextSize = 2130903094;
  
  public static final int autoSizePresetSizes = 2130903095;
  
  public static final int autoSizeStepGranularity = 2130903096;
  
  public static final int autoSizeTextType = 2130903097;
  
  public static final int background = 2130903099;
  
  public static final int backgroundSplit = 2130903100;
  
  public static final int backgroundStacked = 2130903101;
  
  public static final int backgroundTint = 2130903102;
  
  public static final int backgroundTintMode = 2130903103;
  
  public static final int barLength = 2130903104;
  
  public static final int borderlessButtonStyle = 2130903108;
  
  public static final int buttonBarButtonStyle = 2130903110;
  
  public static final int buttonBarNegativeButtonStyle = 2130903111;
  
  public static final int buttonBarNeutralButtonStyle = 2130903112;
  
  public static final int buttonBarPositiveButtonStyle = 2130903113;
  
  public static final int buttonBarStyle = 2130903114;
  
  public static final int buttonCompat = 2130903115;
  
  public static final int buttonGravity = 2130903116;
  
  public static final int buttonIconDimen = 2130903117;
  
  public static final int buttonPanelSideLayout = 2130903118;
  
  public static final int buttonStyle = 2130903119;
  
  public static final int buttonStyleSmall = 2130903120;
  
  public static final int buttonTint = 2130903121;
  
  public static final int buttonTintMode = 2130903122;
  
  /**
   * Values jump from 2130903122 to 2130903132 at this field, then run mostly consecutively through
   * the color group below.
   */
  public static final int checkboxStyle = 2130903132;
  
  public static final int checkedTextViewStyle = 2130903133;
  
  public static final int closeIcon = 2130903136;
  
  public static final int closeItemLayout = 2130903137;
  
  public static final int collapseContentDescription = 2130903138;
  
  public static final int collapseIcon = 2130903139;
  
  /**
   * From here through colorSwitchThumbNormal the values run without a gap, 2130903140 to
   * 2130903150.
   */
  public static final int color = 2130903140;
  
  public static final int colorAccent = 2130903141;
  
  public static final int colorBackgroundFloating = 2130903142;
  
  public static final int colorButtonNormal = 2130903143;
  
  public static final int colorControlActivated = 2130903144;
  
  public static final int colorControlHighlight = 2130903145;
  
  public static final int colorControlNormal = 2130903146;
  
  public static final int colorError = 2130903147;
  
  public static final int colorPrimary = 2130903148;
  
  public static final int colorPrimaryDark = 2130903149;
  
  public static final int colorSwitchThumbNormal = 2130903150;
  
  public static final int commitIcon = 2130903151;
  
  public static final int contentDescription = 2130903159;
  
  public static final int contentInsetEnd = 2130903160;
  
  public static final int contentInsetEndWithActions = 2130903161;
  
  public static final int contentInsetLeft = 2130903162;
  
  public static final int contentInsetRight = 2130903163;
  
  public static final int contentInsetStart = 2130903164;
  
  public static final int contentInsetStartWithNavigation = 2130903165;
  
  public static final int controlBackground = 2130903172;
  
  public static final int customNavigationLayout = 2130903182;
  
  public static final int defaultQueryHint = 2130903186;
  
  public static final int dialogCornerRadius = 2130903193;
  
  public static final int dialogPreferredPadding = 2130903198;
  
  public static final int dialogTheme = 2130903199;
  
  public static final int displayOptions = 2130903202;
  
  public static final int divider = 2130903203;
  
  public static final int dividerHorizontal = 2130903204;
  
  public static final int dividerPadding = 2130903205;
  
  public static final int dividerVertical = 2130903206;
  
  public static final int drawableBottomCompat = 2130903211;
  
  public static final int drawableEndCompat = 2130903212;
  
  public static final int drawableLeftCompat = 2130903213;
  
  public static final int drawableRightCompat = 2130903214;
  
  public static final int drawableSize = 2130903215;
  
  public static final int drawableStartCompat = 2130903216;
  
  public static final int drawableTint = 2130903217;
  
  public static final int drawableTintMode = 2130903218;
  
  public static final int drawableTopCompat = 2130903219;
  
  public static final int drawerArrowStyle = 2130903220;
  
  public static final int dropDownListViewStyle = 2130903221;
  
  public static final int dropdownListPreferredItemHeight = 2130903222;
  
  public static final int editTextBackground = 2130903225;
  
  public static final int editTextColor = 2130903226;
  
  public static final int editTextStyle = 2130903228;
  
  public static final int elevation = 2130903229;
  
  public static final int expandActivityOverflowButtonDrawable = 2130903234;
  
  public static final int firstBaselineToTopHeight = 2130903240;
  
  /**
   * The font group runs consecutively from 2130903260 to 2130903270.
   */
  public static final int font = 2130903260;
  
  public static final int fontFamily = 2130903261;
  
  public static final int fontProviderAuthority = 2130903262;
  
  public static final int fontProviderCerts = 2130903263;
  
  public static final int fontProviderFetchStrategy = 2130903264;
  
  public static final int fontProviderFetchTimeout = 2130903265;
  
  public static final int fontProviderPackage = 2130903266;
  
  public static final int fontProviderQuery = 2130903267;
  
  public static final int fontStyle = 2130903268;
  
  public static final int fontVariationSettings = 2130903269;
  
  public static final int fontWeight = 2130903270;
  
  public static final int gapBetweenBars = 2130903273;
  
  public static final int goIcon = 2130903274;
  
  public static final int height = 2130903275;
  
  public static final int hideOnContentScroll = 2130903276;
  
  public static final int homeAsUpIndicator = 2130903277;
  
  public static final int homeLayout = 2130903278;
  
  public static final int icon = 2130903279;
  
  public static final int iconTint = 2130903281;
  
  public static final int iconTintMode = 2130903282;
  
  public static final int iconifiedByDefault = 2130903283;
  
  public static final int imageButtonStyle = 2130903284;
  
  public static final int indeterminateProgressStyle = 2130903285;
  
  public static final int initialActivityCount = 2130903286;
  
  public static final int isLightTheme = 2130903288;
  
  public static final int itemPadding = 2130903290;
  
  public static final int lastBaselineToBottomHeight = 2130903293;
  
  public static final int layout = 2130903294;
  
  /**
   * The largest jump in the class, from 2130903294 at layout to 2130903350 here.
   */
  public static final int lineHeight = 2130903350;
  
  public static final int listChoiceBackgroundIndicator = 2130903351;
  
  public static final int listChoiceIndicatorMultipleAnimated = 2130903352;
  
  public static final int listChoiceIndicatorSingleAnimated = 2130903353;
  
  public static final int listDividerAlertDialog = 2130903354;
  
  public static final int listItemLayout = 2130903355;
  
  public static final int listLayout = 2130903356;
  
  public static final int listMenuViewStyle = 2130903357;
  
  public static final int listPopupWindowStyle = 2130903358;
  
  public static final int listPreferredItemHeight = 2130903359;
  
  public static final int listPreferredItemHeightLarge = 2130903360;
  
  public static final int listPreferredItemHeightSmall = 2130903361;
  
  public static final int listPreferredItemPaddingEnd = 2130903362;
  
  public static final int listPreferredItemPaddingLeft = 2130903363;
  
  public static final int listPreferredItemPaddingRight = 2130903364;
  
  public static final int listPreferredItemPaddingStart = 2130903365;
  
  public static final int logo = 2130903366;
  
  public static final int logoDescription = 2130903367;
  
  public static final int maxButtonHeight = 2130903369;
  
  public static final int measureWithLargestChild = 2130903373;
  
  public static final int menu = 2130903374;
  
  public static final int multiChoiceItemLayout = 2130903393;
  
  public static final int navigationContentDescription = 2130903394;
  
  public static final int navigationIcon = 2130903395;
  
  public static final int navigationMode = 2130903396;
  
  public static final int numericModifiers = 2130903399;
  
  public static final int overlapAnchor = 2130903408;
  
  public static final int paddingBottomNoButtons = 2130903410;
  
  public static final int paddingEnd = 2130903411;
  
  public static final int paddingStart = 2130903412;
  
  public static final int paddingTopNoTitle = 2130903413;
  
  public static final int panelBackground = 2130903414;
  
  public static final int panelMenuListTheme = 2130903415;
  
  public static final int panelMenuListWidth = 2130903416;
  
  public static final int popupMenuStyle = 2130903427;
  
  public static final int popupTheme = 2130903428;
  
  public static final int popupWindowStyle = 2130903429;
  
  public static final int preserveIconSpacing = 2130903440;
  
  public static final int progressBarPadding = 2130903441;
  
  public static final int progressBarStyle = 2130903442;
  
  public static final int queryBackground = 2130903443;
  
  public static final int queryHint = 2130903444;
  
  public static final int radioButtonStyle = 2130903445;
  
  public static final int ratingBarStyle = 2130903446;
  
  public static final int ratingBarStyleIndicator = 2130903447;
  
  public static final int ratingBarStyleSmall = 2130903448;
  
  public static final int searchHintIcon = 2130903458;
  
  public static final int searchIcon = 2130903459;
  
  public static final int searchViewStyle = 2130903460;
  
  public static final int seekBarStyle = 2130903463;
  
  public static final int selectableItemBackground = 2130903465;
  
  public static final int selectableItemBackgroundBorderless = 2130903466;
  
  public static final int showAsAction = 2130903468;
  
  public static final int showDividers = 2130903469;
  
  public static final int showText = 2130903472;
  
  public static final int showTitle = 2130903473;
  
  public static final int singleChoiceItemLayout = 2130903474;
  
  public static final int spinBars = 2130903478;
  
  public static final int spinnerDropDownItemStyle = 2130903479;
  
  public static final int spinnerStyle = 2130903480;
  
  public static final int splitTrack = 2130903481;
  
  public static final int srcCompat = 2130903482;
  
  public static final int state_above_anchor = 2130903485;
  
  public static final int subMenuArrow = 2130903486;
  
  public static final int submitBackground = 2130903487;
  
  public static final int subtitle = 2130903488;
  
  public static final int subtitleTextAppearance = 2130903489;
  
  public static final int subtitleTextColor = 2130903490;
  
  public static final int subtitleTextStyle = 2130903491;
  
  public static final int suggestionRowLayout = 2130903492;
  
  public static final int switchMinWidth = 2130903496;
  
  public static final int switchPadding = 2130903497;
  
  public static final int switchStyle = 2130903500;
  
  public static final int switchTextAppearance = 2130903501;
  
  /**
   * From textAllCaps at 2130903508 the values run consecutively up to 2130903550 at trackTintMode.
   */
  public static final int textAllCaps = 2130903508;
  
  public static final int textAppearanceLargePopupMenu = 2130903509;
  
  public static final int textAppearanceListItem = 2130903510;
  
  public static final int textAppearanceListItemSecondary = 2130903511;
  
  public static final int textAppearanceListItemSmall = 2130903512;
  
  public static final int textAppearancePopupMenuHeader = 2130903513;
  
  public static final int textAppearanceSearchResultSubtitle = 2130903514;
  
  public static final int textAppearanceSearchResultTitle = 2130903515;
  
  public static final int textAppearanceSmallPopupMenu = 2130903516;
  
  public static final int textColorAlertDialogListItem = 2130903517;
  
  public static final int textColorSearchUrl = 2130903518;
  
  public static final int textLocale = 2130903519;
  
  public static final int theme = 2130903520;
  
  public static final int thickness = 2130903521;
  
  public static final int thumbTextPadding = 2130903522;
  
  public static final int thumbTint = 2130903523;
  
  public static final int thumbTintMode = 2130903524;
  
  public static final int tickMark = 2130903525;
  
  public static final int tickMarkTint = 2130903526;
  
  public static final int tickMarkTintMode = 2130903527;
  
  public static final int tint = 2130903528;
  
  public static final int tintMode = 2130903529;
  
  public static final int title = 2130903530;
  
  public static final int titleMargin = 2130903531;
  
  public static final int titleMarginBottom = 2130903532;
  
  public static final int titleMarginEnd = 2130903533;
  
  public static final int titleMarginStart = 2130903534;
  
  public static final int titleMarginTop = 2130903535;
  
  public static final int titleMargins = 2130903536;
  
  public static final int titleTextAppearance = 2130903537;
  
  public static final int titleTextColor = 2130903538;
  
  public static final int titleTextStyle = 2130903539;
  
  public static final int toolbarNavigationButtonStyle = 2130903540;
  
  public static final int toolbarStyle = 2130903541;
  
  public static final int tooltipForegroundColor = 2130903542;
  
  public static final int tooltipFrameBackground = 2130903543;
  
  public static final int tooltipText = 2130903544;
  
  public static final int track = 2130903548;
  
  public static final int trackTint = 2130903549;
  
  public static final int trackTintMode = 2130903550;
  
  /**
   * Near the end the sequence skips again, 2130903550 to 2130903558 and then to 2130903561.
   */
  public static final int ttcIndex = 2130903558;
  
  public static final int viewInflaterClass = 2130903561;
  
  public static final int voiceIcon = 2130903563;
  
  /**
   * The window group ends the class with a consecutive run from 2130903571 to 2130903580, the
   * largest value here and still well below the int maximum of 2147483647.
   */
  public static final int windowActionBar = 2130903571;
  
  public static final int windowActionBarOverlay = 2130903572;
  
  public static final int windowActionModeOverlay = 2130903573;
  
  public static final int windowFixedHeightMajor = 2130903574;
  
  public static final int windowFixedHeightMinor = 2130903575;
  
  public static final int windowFixedWidthMajor = 2130903576;
  
  public static final int windowFixedWidthMinor = 2130903577;
  
  public static final int windowMinWidthMajor = 2130903578;
  
  public static final int windowMinWidthMinor = 2130903579;
  
  /**
   * Highest value in the class; any new field that keeps the rising order must be placed so its
   * value fits this ordering.
   */
  public static final int windowNoTitle = 2130903580;
}
