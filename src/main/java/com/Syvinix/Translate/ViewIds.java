/*
 * Collects the app's view id ints as public static final fields of one final class, each read from
 * the generated R.id field of the same name, so other code can write ViewIds.X wherever a view id
 * is wanted. There are no methods and no mutable state: values flow one way, from R.id into these
 * fields and from here to whatever code reads them. The only order the code needs is that R exists
 * before this class compiles, because every initializer names it. Entries are kept in
 * character-code order, so every capitalized name comes before every lowercase one.
 */
package com.Syvinix.Translate;

/**
 * View ids declared in the app's layouts.
 */
public final class ViewIds {
    /**
     * The value of each field is copied from the R.id field of the same name, and no number is
     * written in this file. R is named without a package and nothing is imported, so it resolves
     * to com.Syvinix.Translate.R; moving this class to another package needs an import of that R,
     * or every line fails to compile. If R.id.ALT is a compile-time constant, javac copies its
     * value into every class that reads ViewIds.ALT, so those classes must be rebuilt whenever R
     * changes. If it is not a constant, ViewIds.ALT is not one either and cannot label a switch
     * case. The fields are plain ints, so the compiler does not stop one from being passed where a
     * layout, string or other resource int is expected.
     */
    public static final int ALT = R.id.ALT;
    /**
     * Abbrechen here and abbrechen further down are two separate fields, because Java names are
     * case-sensitive, and each reads its own R.id field. A caller that types the wrong case still
     * compiles and simply gets the other id, with no warning. The same holds for every later pair
     * whose names differ only in case or in underscores, such as clickRemove and click_remove.
     */
    public static final int Abbrechen = R.id.Abbrechen;
    /**
     * Static fields are initialized in the order they are written, but no initializer here reads
     * another ViewIds field, only R.id. Moving, inserting or deleting a line therefore never
     * changes the value of any other field.
     */
    public static final int Anrede = R.id.Anrede;
    /**
     * Anrede and AnredeRow, like Telefon and TelefonRow or Vor and VorRow further down, are linked
     * only by their names. Nothing declared here ties the two values together, so each must be
     * looked up on its own.
     */
    public static final int AnredeRow = R.id.AnredeRow;
    public static final int Begriff = R.id.Begriff;
    public static final int CTRL = R.id.CTRL;
    public static final int Erstellen = R.id.Erstellen;
    public static final int FUNCTION = R.id.FUNCTION;
    /**
     * The name on the left is ordinary Java and could be anything, but the name on the right must
     * match a generated R.id field exactly. If no resource declares Items_grid any longer,
     * R.id.Items_grid disappears and compilation stops on this line, before any caller is reached.
     * Renaming only the left side still compiles here but breaks every caller that uses the old
     * name.
     */
    public static final int Items_grid = R.id.Items_grid;
    public static final int KassennameRelativeItem = R.id.KassennameRelativeItem;
    public static final int Later = R.id.Later;
    public static final int LockLayer = R.id.LockLayer;
    /**
     * Lock_view follows LockLayer because the list is in character-code order. After the shared
     * prefix Lock, 'L' (76) comes before '_' (95). Putting each new field at its sorted place
     * keeps any name easy to find by scanning.
     */
    public static final int Lock_view = R.id.Lock_view;
    public static final int META = R.id.META;
    public static final int Manual_search = R.id.Manual_search;
    public static final int NO_DEBUG = R.id.NO_DEBUG;
    public static final int Nachricht = R.id.Nachricht;
    public static final int NachrichtRelativeItem = R.id.NachrichtRelativeItem;
    /**
     * A handler that compares view.getId() with ViewIds.Ok_btn using == or an if-else chain works
     * whether or not R.id.Ok_btn is a compile-time constant. Only a switch label needs a constant.
     */
    public static final int Ok_btn = R.id.Ok_btn;
    public static final int PreviewPageImageView = R.id.PreviewPageImageView;
    public static final int PreviewPageLinearLayout = R.id.PreviewPageLinearLayout;
    public static final int PreviewPageNumber = R.id.PreviewPageNumber;
    public static final int SHIFT = R.id.SHIFT;
    public static final int SHOW_ALL = R.id.SHOW_ALL;
    public static final int SHOW_PATH = R.id.SHOW_PATH;
    public static final int SHOW_PROGRESS = R.id.SHOW_PROGRESS;
    public static final int SYM = R.id.SYM;
    public static final int Telefon = R.id.Telefon;
    public static final int TelefonRow = R.id.TelefonRow;
    public static final int Thema = R.id.Thema;
    public static final int Update = R.id.Update;
    public static final int View_as_PDF = R.id.View_as_PDF;
    public static final int Vor = R.id.Vor;
    public static final int VorRow = R.id.VorRow;
    /**
     * abbrechen comes after every capitalized entry, because lowercase letters have higher
     * character codes than uppercase ones. From here on every name starts with a lowercase letter.
     */
    public static final int abbrechen = R.id.abbrechen;
    public static final int accelerate = R.id.accelerate;
    public static final int accessibility_action_clickable_span = R.id.accessibility_action_clickable_span;
    /**
     * accessibility_custom_action_0 through _31 are 32 fields. They are listed as 0, 1, 10 to 19,
     * 2, 20 to 29, 3, 30, 31, then 4 to 9, which is text order, not numeric order. Code that needs
     * the id for index n cannot count down the list. It has to name the field, or build its own
     * array in numeric order.
     */
    public static final int accessibility_custom_action_0 = R.id.accessibility_custom_action_0;
    public static final int accessibility_custom_action_1 = R.id.accessibility_custom_action_1;
    public static final int accessibility_custom_action_10 = R.id.accessibility_custom_action_10;
    public static final int accessibility_custom_action_11 = R.id.accessibility_custom_action_11;
    public static final int accessibility_custom_action_12 = R.id.accessibility_custom_action_12;
    public static final int accessibility_custom_action_13 = R.id.accessibility_custom_action_13;
    public static final int accessibility_custom_action_14 = R.id.accessibility_custom_action_14;
    public static final int accessibility_custom_action_15 = R.id.accessibility_custom_action_15;
    public static final int accessibility_custom_action_16 = R.id.accessibility_custom_action_16;
    public static final int accessibility_custom_action_17 = R.id.accessibility_custom_action_17;
    public static final int accessibility_custom_action_18 = R.id.accessibility_custom_action_18;
    public static final int accessibility_custom_action_19 = R.id.accessibility_custom_action_19;
    /**
     * _2 comes after _19 because, at the first character that differs, '1' (49) sorts before '2'
     * (50). The digits that follow are never compared as a number.
     */
    public static final int accessibility_custom_action_2 = R.id.accessibility_custom_action_2;
    public static final int accessibility_custom_action_20 = R.id.accessibility_custom_action_20;
    public static final int accessibility_custom_action_21 = R.id.accessibility_custom_action_21;
    public static final int accessibility_custom_action_22 = R.id.accessibility_custom_action_22;
    public static final int accessibility_custom_action_23 = R.id.accessibility_custom_action_23;
    public static final int accessibility_custom_action_24 = R.id.accessibility_custom_action_24;
    public static final int accessibility_custom_action_25 = R.id.accessibility_custom_action_25;
    public static final int accessibility_custom_action_26 = R.id.accessibility_custom_action_26;
    public static final int accessibility_custom_action_27 = R.id.accessibility_custom_action_27;
    public static final int accessibility_custom_action_28 = R.id.accessibility_custom_action_28;
    public static final int accessibility_custom_action_29 = R.id.accessibility_custom_action_29;
    public static final int accessibility_custom_action_3 = R.id.accessibility_custom_action_3;
    public static final int accessibility_custom_action_30 = R.id.accessibility_custom_action_30;
    /**
     * Nothing here makes the value of _31 differ from _30 by one, or by any fixed step. No id
     * should be worked out from another by adding an offset, and that holds for every numbered
     * family in this class.
     */
    public static final int accessibility_custom_action_31 = R.id.accessibility_custom_action_31;
    public static final int accessibility_custom_action_4 = R.id.accessibility_custom_action_4;
    public static final int accessibility_custom_action_5 = R.id.accessibility_custom_action_5;
    public static final int accessibility_custom_action_6 = R.id.accessibility_custom_action_6;
    public static final int accessibility_custom_action_7 = R.id.accessibility_custom_action_7;
    public static final int accessibility_custom_action_8 = R.id.accessibility_custom_action_8;
    public static final int accessibility_custom_action_9 = R.id.accessibility_custom_action_9;
    /**
     * '0' (48) sorts before 'A' (65), so action0 comes before actionAdd. actionAdd in turn comes
     * before action_bar because 'A' (65) is lower than '_' (95).
     */
    public static final int action0 = R.id.action0;
    /**
     * actionAdd, add, addButton and buttonAdd are four different fields reading four different
     * R.id names. A click check against one of them matches only views that were given that exact
     * id.
     */
    public static final int actionAdd = R.id.actionAdd;
    public static final int action_bar = R.id.action_bar;
    public static final int action_bar_activity_content = R.id.action_bar_activity_content;
    public static final int action_bar_container = R.id.action_bar_container;
    public static final int action_bar_root = R.id.action_bar_root;
    public static final int action_bar_spinner = R.id.action_bar_spinner;
    public static final int action_bar_subtitle = R.id.action_bar_subtitle;
    public static final int action_bar_title = R.id.action_bar_title;
    public static final int action_container = R.id.action_container;
    public static final int action_context_bar = R.id.action_context_bar;
    public static final int action_divider = R.id.action_divider;
    public static final int action_image = R.id.action_image;
    public static final int action_menu_divider = R.id.action_menu_divider;
    public static final int action_menu_presenter = R.id.action_menu_presenter;
    public static final int action_mode_bar = R.id.action_mode_bar;
    public static final int action_mode_bar_stub = R.id.action_mode_bar_stub;
    public static final int action_mode_close_button = R.id.action_mode_close_button;
    public static final int action_next = R.id.action_next;
    /**
     * action_save, buttonSave and toolbar_save are likewise three independent ids. Code that
     * reacts to any of them has to test each one.
     */
    public static final int action_save = R.id.action_save;
    public static final int action_search = R.id.action_search;
    public static final int action_text = R.id.action_text;
    public static final int actions = R.id.actions;
    public static final int activity_chooser_view_content = R.id.activity_chooser_view_content;
    public static final int activity_expandablelistitem_card_content = R.id.activity_expandablelistitem_card_content;
    public static final int activity_expandablelistitem_card_title = R.id.activity_expandablelistitem_card_title;
    public static final int activity_mylist_listview = R.id.activity_mylist_listview;
    /**
     * The double underscore is part of the name on both sides and must be kept. With a single
     * underscore the line would name a different R.id field, and compilation fails if no such
     * field exists.
     */
    public static final int activity_pdf_viewer__fab = R.id.activity_pdf_viewer__fab;
    public static final int activity_pdf_viewer__text = R.id.activity_pdf_viewer__text;
    public static final int actual_cruise = R.id.actual_cruise;
    public static final int actual_stock_value = R.id.actual_stock_value;
    public static final int add = R.id.add;
    public static final int addButton = R.id.addButton;
    public static final int addText = R.id.addText;
    public static final int add_gps = R.id.add_gps;
    public static final int add_gps_img = R.id.add_gps_img;
    public static final int add_photo = R.id.add_photo;
    public static final int add_photo_img = R.id.add_photo_img;
    public static final int adjust_height = R.id.adjust_height;
    public static final int adjust_width = R.id.adjust_width;
    public static final int album_item = R.id.album_item;
    public static final int alertTitle = R.id.alertTitle;
    public static final int aligned = R.id.aligned;
    public static final int all = R.id.all;
    public static final int all_turns = R.id.all_turns;
    public static final int always = R.id.always;
    public static final int animateToEnd = R.id.animateToEnd;
    public static final int animateToStart = R.id.animateToStart;
    public static final int arrow_left = R.id.arrow_left;
    public static final int arrow_right = R.id.arrow_right;
    public static final int asConfigured = R.id.asConfigured;
    public static final int async = R.id.async;
    public static final int auto = R.id.auto;
    public static final int autoComplete = R.id.autoComplete;
    public static final int autoCompleteToEnd = R.id.autoCompleteToEnd;
    public static final int autoCompleteToStart = R.id.autoCompleteToStart;
    public static final int awesomepager = R.id.awesomepager;
    public static final int background = R.id.background;
    public static final int barrier = R.id.barrier;
    public static final int base_currency = R.id.base_currency;
    public static final int baseline = R.id.baseline;
    public static final int beginning = R.id.beginning;
    public static final int beschreibung = R.id.beschreibung;
    public static final int blocking = R.id.blocking;
    public static final int bold = R.id.bold;
    /**
     * booking_list_item_date and the four booking_list_item_ ids after it share only a prefix. If
     * one id is given to views in several inflated copies of a layout, findViewById returns the
     * first match inside the subtree it is called on. Calling it on one item's view, rather than
     * on a whole screen, then selects that item's own child.
     */
    public static final int booking_list_item_date = R.id.booking_list_item_date;
    public static final int booking_list_item_participant_name = R.id.booking_list_item_participant_name;
    public static final int booking_list_item_price = R.id.booking_list_item_price;
    public static final int booking_list_item_right_view = R.id.booking_list_item_right_view;
    public static final int booking_list_item_title = R.id.booking_list_item_title;
    public static final int bottom = R.id.bottom;
    public static final int bottomButtonContainer = R.id.bottomButtonContainer;
    public static final int bottom_btn_rl = R.id.bottom_btn_rl;
    public static final int bottom_lr = R.id.bottom_lr;
    public static final int bottom_rl_new = R.id.bottom_rl_new;
    public static final int bounce = R.id.bounce;
    public static final int browser_actions_header_text = R.id.browser_actions_header_text;
    public static final int browser_actions_menu_item_icon = R.id.browser_actions_menu_item_icon;
    public static final int browser_actions_menu_item_text = R.id.browser_actions_menu_item_text;
    public static final int browser_actions_menu_items = R.id.browser_actions_menu_items;
    public static final int browser_actions_menu_view = R.id.browser_actions_menu_view;
    public static final int btn_close_cashbox = R.id.btn_close_cashbox;
    public static final int btn_edit_booking_drafts = R.id.btn_edit_booking_drafts;
    public static final int btn_save_cashbox = R.id.btn_save_cashbox;
    public static final int btn_settings = R.id.btn_settings;
    /**
     * btn_update_curreny_rates and toolbar_update_exchange_rate are unrelated fields. The spelling
     * on each side must stay exactly as R.id has it, or the line no longer compiles.
     */
    public static final int btn_update_curreny_rates = R.id.btn_update_curreny_rates;
    public static final int bugfixview = R.id.bugfixview;
    public static final int buttonActivateCruise = R.id.buttonActivateCruise;
    public static final int buttonAdd = R.id.buttonAdd;
    public static final int buttonAddCrewMember = R.id.buttonAddCrewMember;
    public static final int buttonAddSkipper = R.id.buttonAddSkipper;
    public static final int buttonArchiveCruise = R.id.buttonArchiveCruise;
    /**
     * buttonCancel, cancel, cancelButton, cancel_action, Abbrechen and abbrechen are six separate
     * ids. A handler written for one of them is not reached by a view that carries another.
     */
    public static final int buttonCancel = R.id.buttonCancel;
    public static final int buttonCheckUps = R.id.buttonCheckUps;
    public static final int buttonContainer = R.id.buttonContainer;
    public static final int buttonCrew = R.id.buttonCrew;
    public static final int buttonDelete = R.id.buttonDelete;
    public static final int buttonDeleteCruise = R.id.buttonDeleteCruise;
    public static final int buttonEdit = R.id.buttonEdit;
    public static final int buttonImport = R.id.buttonImport;
    public static final int buttonImportCrew = R.id.buttonImportCrew;
    /**
     * buttonLatitude and buttonLongitude sit next to inputLatitude, inputDecimalLatitude,
     * inputNauticLatitude and labelLatitude. Each is a separate id, and which view a screen uses
     * depends on its layout, not on anything here.
     */
    public static final int buttonLatitude = R.id.buttonLatitude;
    public static final int buttonLongitude = R.id.buttonLongitude;
    public static final int buttonPanel = R.id.buttonPanel;
    public static final int buttonRetrieveGpsCoords = R.id.buttonRetrieveGpsCoords;
    public static final int buttonRetrieveGpsCoordsManual = R.id.buttonRetrieveGpsCoordsManual;
    public static final int buttonSave = R.id.buttonSave;
    public static final int buttonSelectPhoto = R.id.buttonSelectPhoto;
    public static final int buttonSetGpsAutomatically = R.id.buttonSetGpsAutomatically;
    public static final int buttonStages = R.id.buttonStages;
    public static final int buttonTakePhoto = R.id.buttonTakePhoto;
    public static final int button_swap_values = R.id.button_swap_values;
    public static final int buttons_rl = R.id.buttons_rl;
    public static final int call_contact = R.id.call_contact;
    public static final int call_stores_img = R.id.call_stores_img;
    public static final int call_stores_txt = R.id.call_stores_txt;
    public static final int cancel = R.id.cancel;
    public static final int cancelButton = R.id.cancelButton;
    public static final int cancel_action = R.id.cancel_action;
    /**
     * cash_box_curreny_spinner and cash_box_curreny_spinner_temp are two ids. The _temp suffix is
     * only part of the name and gives the second field no tie to the first.
     */
    public static final int cash_box_curreny_spinner = R.id.cash_box_curreny_spinner;
    public static final int cash_box_curreny_spinner_temp = R.id.cash_box_curreny_spinner_temp;
    public static final int cash_box_icon = R.id.cash_box_icon;
    public static final int cash_box_total = R.id.cash_box_total;
    public static final int cashbox_menu_item = R.id.cashbox_menu_item;
    public static final int cashbox_overview_fab = R.id.cashbox_overview_fab;
    public static final int cashbox_overview_state = R.id.cashbox_overview_state;
    public static final int cashbox_overview_title = R.id.cashbox_overview_title;
    public static final int cat_circle = R.id.cat_circle;
    public static final int cat_icons = R.id.cat_icons;
    public static final int cat_title = R.id.cat_title;
    public static final int cb_booking_draft = R.id.cb_booking_draft;
    public static final int cb_delete_cashbox = R.id.cb_delete_cashbox;
    public static final int center = R.id.center;
    public static final int center_horizontal = R.id.center_horizontal;
    public static final int center_vertical = R.id.center_vertical;
    public static final int chain = R.id.chain;
    public static final int chains = R.id.chains;
    public static final int checkItemsList = R.id.checkItemsList;
    public static final int checkbox = R.id.checkbox;
    public static final int checked = R.id.checked;
    public static final int chronometer = R.id.chronometer;
    public static final int clear = R.id.clear;
    /**
     * clickRemove and click_remove differ only in case and an underscore, yet they are two fields
     * with two R.id sources. Code must use the one the layout declares.
     */
    public static final int clickRemove = R.id.clickRemove;
    public static final int click_remove = R.id.click_remove;
    public static final int clip_horizontal = R.id.clip_horizontal;
    public static final int clip_vertical = R.id.clip_vertical;
    public static final int close = R.id.close;
    public static final int collapseActionView = R.id.collapseActionView;
    public static final int container = R.id.container;
    public static final int containerAddCrewMember = R.id.containerAddCrewMember;
    public static final int containerAddSkipper = R.id.containerAddSkipper;
    public static final int containerLayout = R.id.containerLayout;
    /**
     * containerLayout_1 to _3, like divider_1, decs_1 and similar suffixes, are whole names and
     * not indexes. containerLayout with no suffix is a fourth, separate field.
     */
    public static final int containerLayout_1 = R.id.containerLayout_1;
    public static final int containerLayout_2 = R.id.containerLayout_2;
    public static final int containerLayout_3 = R.id.containerLayout_3;
    public static final int containerUserInfo = R.id.containerUserInfo;
    public static final int container_rl = R.id.container_rl;
    /**
     * content, like home, list, text1, text2, title and icon here, reads the app's R.id and not
     * android.R.id. The platform field android.R.id.content is a separate field, and nothing here
     * makes the two values equal. A check meant for the platform id has to name android.R.id
     * directly.
     */
    public static final int content = R.id.content;
    public static final int contentPanel = R.id.contentPanel;
    public static final int content_frame = R.id.content_frame;
    public static final int content_parent = R.id.content_parent;
    public static final int coordinates = R.id.coordinates;
    public static final int coordinator = R.id.coordinator;
    public static final int cos = R.id.cos;
    public static final int crewListText = R.id.crewListText;
    public static final int currency_title = R.id.currency_title;
    public static final int currency_value = R.id.currency_value;
    public static final int custom = R.id.custom;
    public static final int customPanel = R.id.customPanel;
    public static final int dark = R.id.dark;
    public static final int date = R.id.date;
    public static final int dateLabel = R.id.dateLabel;
    /**
     * day_1 to day_6 are six fields with no array behind them. Looping over the days means listing
     * the six fields by name, since nothing here makes their values consecutive.
     */
    public static final int day_1 = R.id.day_1;
    public static final int day_2 = R.id.day_2;
    public static final int day_3 = R.id.day_3;
    public static final int day_4 = R.id.day_4;
    public static final int day_5 = R.id.day_5;
    public static final int day_6 = R.id.day_6;
    /**
     * day_timing_n is paired with day_n only by the shared number in the name. Code that handles
     * one of the pair must name the other field itself.
     */
    public static final int day_timing_1 = R.id.day_timing_1;
    public static final int day_timing_2 = R.id.day_timing_2;
    public static final int day_timing_3 = R.id.day_timing_3;
    public static final int day_timing_4 = R.id.day_timing_4;
    public static final int day_timing_5 = R.id.day_timing_5;
    public static final int day_timing_6 = R.id.day_timing_6;
    public static final int decelerate = R.id.decelerate;
    public static final int decelerateAndComplete = R.id.decelerateAndComplete;
    public static final int decor_content_parent = R.id.decor_content_parent;
    /**
     * decs, decs_1 and decs_2 are three ids, and the unsuffixed decs is not an alias for either
     * numbered one.
     */
    public static final int decs = R.id.decs;
    public static final int decs_1 = R.id.decs_1;
    public static final int decs_2 = R.id.decs_2;
    /**
     * defaultItemsButton comes before default_activity_button because 'I' (73) is lower than '_'
     * (95). Case and underscores decide the order, not the meaning of the words.
     */
    public static final int defaultItemsButton = R.id.defaultItemsButton;
    public static final int default_activity_button = R.id.default_activity_button;
    public static final int deltaRelative = R.id.deltaRelative;
    public static final int deposits_value = R.id.deposits_value;
    public static final int desc = R.id.desc;
    public static final int desc_rl = R.id.desc_rl;
    public static final int desc_txt = R.id.desc_txt;
    public static final int design_bottom_sheet = R.id.design_bottom_sheet;
    public static final int design_menu_item_action_area = R.id.design_menu_item_action_area;
    public static final int design_menu_item_action_area_stub = R.id.design_menu_item_action_area_stub;
    public static final int design_menu_item_text = R.id.design_menu_item_text;
    public static final int design_navigation_view = R.id.design_navigation_view;
    public static final int details_list = R.id.details_list;
    public static final int dialogTitle = R.id.dialogTitle;
    public static final int dialog_button = R.id.dialog_button;
    public static final int dialog_rl = R.id.dialog_rl;
    public static final int dimensions = R.id.dimensions;
    public static final int direct = R.id.direct;
    public static final int disableHome = R.id.disableHome;
    public static final int distance = R.id.distance;
    public static final int divider = R.id.divider;
    public static final int divider_1 = R.id.divider_1;
    public static final int divider_2 = R.id.divider_2;
    public static final int doneButton = R.id.doneButton;
    public static final int done_button_container = R.id.done_button_container;
    /**
     * dragDown, dragLeft, dragRight and dragUp appear in D, L, R, U order only because the list is
     * sorted. Their values follow no direction order.
     */
    public static final int dragDown = R.id.dragDown;
    public static final int dragLeft = R.id.dragLeft;
    public static final int dragRight = R.id.dragRight;
    public static final int dragUp = R.id.dragUp;
    public static final int drag_handle = R.id.drag_handle;
    public static final int dslv_booking_drafts = R.id.dslv_booking_drafts;
    public static final int dummy_view = R.id.dummy_view;
    public static final int easeIn = R.id.easeIn;
    public static final int easeInOut = R.id.easeInOut;
    public static final int easeOut = R.id.easeOut;
    public static final int editContainer = R.id.editContainer;
    public static final int edit_query = R.id.edit_query;
    public static final int einzahlungsbetrag = R.id.einzahlungsbetrag;
    public static final int email = R.id.email;
    public static final int emailText = R.id.emailText;
    public static final int email_rl = R.id.email_rl;
    public static final int email_stores_img = R.id.email_stores_img;
    public static final int email_stores_txt = R.id.email_stores_txt;
    public static final int empty_list_controls = R.id.empty_list_controls;
    public static final int end = R.id.end;
    public static final int end_padder = R.id.end_padder;
    public static final int enterAlways = R.id.enterAlways;
    public static final int enterAlwaysCollapsed = R.id.enterAlwaysCollapsed;
    /**
     * The four epmty_stores_list names are spelled as they stand in R.id. Changing the spelling on
     * the right side alone fails to compile unless R.id has the new name. Changing it on the left
     * side alone breaks each caller that uses the current name.
     */
    public static final int epmty_stores_list = R.id.epmty_stores_list;
    public static final int epmty_stores_list_filters = R.id.epmty_stores_list_filters;
    public static final int epmty_stores_list_text = R.id.epmty_stores_list_text;
    public static final int epmty_stores_list_text_filters = R.id.epmty_stores_list_text_filters;
    public static final int error_icon = R.id.error_icon;
    public static final int error_screen = R.id.error_screen;
    public static final int error_screen_background_guideline = R.id.error_screen_background_guideline;
    public static final int error_text = R.id.error_text;
    public static final int et_booking_dsc = R.id.et_booking_dsc;
    public static final int et_booking_value = R.id.et_booking_value;
    public static final int et_new_booking_draft_name = R.id.et_new_booking_draft_name;
    public static final int exit = R.id.exit;
    public static final int exitUntilCollapsed = R.id.exitUntilCollapsed;
    public static final int expand_activities_button = R.id.expand_activities_button;
    public static final int expanded_menu = R.id.expanded_menu;
    public static final int expense_value = R.id.expense_value;
    public static final int fab_add = R.id.fab_add;
    public static final int feedback_button = R.id.feedback_button;
    public static final int fill = R.id.fill;
    public static final int fill_horizontal = R.id.fill_horizontal;
    public static final int fill_vertical = R.id.fill_vertical;
    public static final int filled = R.id.filled;
    public static final int filter_ubernehmen = R.id.filter_ubernehmen;
    public static final int fixed = R.id.fixed;
    public static final int flag = R.id.flag;
    public static final int flag_details_dsc = R.id.flag_details_dsc;
    public static final int flag_details_img = R.id.flag_details_img;
    public static final int flingRemove = R.id.flingRemove;
    public static final int flip = R.id.flip;
    public static final int footer_layout = R.id.footer_layout;
    public static final int forever = R.id.forever;
    /**
     * fragment_third_party__recyclerView ends in a capital V, while the other fragment_ ids end in
     * lowercase recycler. Each must be typed exactly as written.
     */
    public static final int fragment_lexicon__recycler = R.id.fragment_lexicon__recycler;
    public static final int fragment_more__recycler = R.id.fragment_more__recycler;
    public static final int fragment_product_feed__recycler = R.id.fragment_product_feed__recycler;
    public static final int fragment_third_party__recyclerView = R.id.fragment_third_party__recyclerView;
    public static final int fragment_unit_converter__recycler = R.id.fragment_unit_converter__recycler;
    public static final int galleryRelativeLayout = R.id.galleryRelativeLayout;
    public static final int galleryScrollView = R.id.galleryScrollView;
    public static final int gallery_imageView = R.id.gallery_imageView;
    public static final int gallerydescriptionlinearlayout = R.id.gallerydescriptionlinearlayout;
    public static final int ghost_view = R.id.ghost_view;
    /**
     * gone, invisible and visible are ids read from R.id, not the visibility flags View.GONE,
     * View.INVISIBLE and View.VISIBLE. setVisibility accepts any int at compile time, so passing
     * one of these fields there compiles but does not request that visibility.
     */
    public static final int gone = R.id.gone;
    public static final int gps_switch = R.id.gps_switch;
    public static final int graph = R.id.graph;
    public static final int graph_wrap = R.id.graph_wrap;
    public static final int group_divider = R.id.group_divider;
    public static final int groups = R.id.groups;
    public static final int guideline = R.id.guideline;
    public static final int headerLayout = R.id.headerLayout;
    public static final int headerMenu = R.id.headerMenu;
    public static final int headerTextview = R.id.headerTextview;
    public static final int header_arrow_image = R.id.header_arrow_image;
    public static final int header_msg = R.id.header_msg;
    public static final int header_text = R.id.header_text;
    public static final int header_txt = R.id.header_txt;
    public static final int header_view = R.id.header_view;
    public static final int heading = R.id.heading;
    /**
     * The up button of an action bar reports android.R.id.home to menu handlers, not this field. A
     * check written against ViewIds.home does not catch that press. homeAsUp is a further,
     * separate id.
     */
    public static final int home = R.id.home;
    public static final int homeAsUp = R.id.homeAsUp;
    public static final int horizontal = R.id.horizontal;
    public static final int html_text = R.id.html_text;
    public static final int hybrid = R.id.hybrid;
    public static final int icon = R.id.icon;
    public static final int icon_group = R.id.icon_group;
    public static final int icon_only = R.id.icon_only;
    public static final int ifRoom = R.id.ifRoom;
    public static final int ignore = R.id.ignore;
    public static final int image = R.id.image;
    public static final int imageContainer = R.id.imageContainer;
    public static final int imageCrewMember = R.id.imageCrewMember;

    /**
     * image_Number, with a capital N, is a different field from number further down. It sorts
     * after imageCrewMember because 'C' (67) is lower than '_' (95).
     */
    public static final int image_Number = R.id.image_Number;

    public static final int image_checkup_circle = R.id.image_checkup_circle;
    public static final int image_crew_circle = R.id.image_crew_circle;
    public static final int image_pager_image = R.id.image_pager_image;
    public static final int image_pager_image_stub = R.id.image_pager_image_stub;
    public static final int image_pager_progress = R.id.image_pager_progress;
    public static final int image_rl = R.id.image_rl;
    public static final int image_stages_circle = R.id.image_stages_circle;
    public static final int img = R.id.img;
    /**
     * img_dic_seearch_suggestions_flag, like tv_dic_seearch_suggestions_title, keeps the exact
     * spelling of its R.id name. Both lines change together only if the resource names change
     * together.
     */
    public static final int img_dic_seearch_suggestions_flag = R.id.img_dic_seearch_suggestions_flag;
    public static final int impressum_screen__content = R.id.impressum_screen__content;
    public static final int inActiveBooking = R.id.inActiveBooking;
    public static final int indicator = R.id.indicator;
    public static final int info = R.id.info;
    public static final int info_textview = R.id.info_textview;
    public static final int inputBoatName = R.id.inputBoatName;
    public static final int inputCruiseName = R.id.inputCruiseName;
    public static final int inputDate = R.id.inputDate;
    /**
     * inputDecimalLatitude, inputDecimalLongitude, inputLatitude, inputLongitude,
     * inputNauticLatitude and inputNauticLongitude are six independent ids. Reading one field does
     * not give access to the value shown in another.
     */
    public static final int inputDecimalLatitude = R.id.inputDecimalLatitude;
    public static final int inputDecimalLongitude = R.id.inputDecimalLongitude;
    public static final int inputDirection = R.id.inputDirection;
    public static final int inputEndpoint = R.id.inputEndpoint;
    public static final int inputFirstName = R.id.inputFirstName;
    public static final int inputLabel = R.id.inputLabel;
    public static final int inputLastName = R.id.inputLastName;
    public static final int inputLatitude = R.id.inputLatitude;
    public static final int inputLegTitle = R.id.inputLegTitle;
    public static final int inputLongitude = R.id.inputLongitude;
    public static final int inputNauticLatitude = R.id.inputNauticLatitude;
    public static final int inputNauticLongitude = R.id.inputNauticLongitude;
    public static final int inputNote = R.id.inputNote;
    public static final int inputStartingPoint = R.id.inputStartingPoint;
    public static final int invisible = R.id.invisible;
    public static final int italic = R.id.italic;
    public static final int item = R.id.item;
    public static final int item_image = R.id.item_image;
    public static final int item_text = R.id.item_text;
    public static final int item_text_big = R.id.item_text_big;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int item_view = R.id.item_view;
    public static final int iv_add_booking_image = R.id.iv_add_booking_image;
    public static final int iv_flag_search_suggestions_img = R.id.iv_flag_search_suggestions_img;
    /**
     * ja, nein, no, ok and yes are five separate ids. None of them is a boolean or a dialog result
     * code; each only names a view.
     */
    public static final int ja = R.id.ja;
    public static final int jumpToEnd = R.id.jumpToEnd;
    public static final int jumpToStart = R.id.jumpToStart;
    public static final int kassenname = R.id.kassenname;
    public static final int label = R.id.label;
    public static final int labelLatitude = R.id.labelLatitude;
    public static final int labelLongitude = R.id.labelLongitude;
    public static final int labeled = R.id.labeled;
    public static final int largeLabel = R.id.largeLabel;
    public static final int layout = R.id.layout;
    public static final int layout_cashboxList_Container = R.id.layout_cashboxList_Container;
    /**
     * left, right, top, bottom, center, fill and similar fields are ids from R.id, not Gravity
     * constants such as Gravity.LEFT or Gravity.CENTER. A gravity setter accepts any int, so
     * passing one of these compiles but does not set that gravity.
     */
    public static final int left = R.id.left;
    public static final int leftArrow = R.id.leftArrow;
    public static final int leftHeading = R.id.leftHeading;
    public static final int leftLanguage = R.id.leftLanguage;
    public static final int leftWord = R.id.leftWord;
    public static final int left_text = R.id.left_text;
    public static final int lexicon_menu_item = R.id.lexicon_menu_item;
    public static final int light = R.id.light;
    /**
     * line1 to line4 are four fields listed in text order. For single digits that order matches
     * numeric order, which is not true for the two-digit families such as
     * accessibility_custom_action_.
     */
    public static final int line1 = R.id.line1;
    public static final int line2 = R.id.line2;
    public static final int line3 = R.id.line3;
    public static final int line4 = R.id.line4;
    public static final int line_near_by_results = R.id.line_near_by_results;
    public static final int line_view_red = R.id.line_view_red;
    public static final int linear = R.id.linear;
    /**
     * ListActivity looks for a ListView whose id is android.R.id.list. A layout view with this
     * app-level list id does not meet that requirement, even though the names match.
     */
    public static final int list = R.id.list;
    public static final int listItem = R.id.listItem;
    public static final int listMode = R.id.listMode;
    /**
     * listView1, ln_list_view, activity_mylist_listview and list are all distinct. The digit in
     * listView1 is part of the name and does not imply a listView0 or listView2.
     */
    public static final int listView1 = R.id.listView1;
    public static final int list_item = R.id.list_item;
    public static final int list_item_more__icon = R.id.list_item_more__icon;
    public static final int list_item_more__title = R.id.list_item_more__title;
    public static final int list_item_product_feed__divider = R.id.list_item_product_feed__divider;
    public static final int list_item_product_feed__image = R.id.list_item_product_feed__image;
    public static final int list_item_product_feed__price = R.id.list_item_product_feed__price;
    public static final int list_item_product_feed__title = R.id.list_item_product_feed__title;
    public static final int list_item_unit__icon = R.id.list_item_unit__icon;
    public static final int list_item_unit__title = R.id.list_item_unit__title;
    public static final int list_search_id = R.id.list_search_id;
    public static final int list_search_rl = R.id.list_search_rl;
    public static final int listlayout_id = R.id.listlayout_id;
    public static final int ll_main_view = R.id.ll_main_view;
    public static final int ll_price_layout = R.id.ll_price_layout;
    public static final int ll_spinners = R.id.ll_spinners;
    public static final int ln_list_view = R.id.ln_list_view;
    public static final int ln_main_view = R.id.ln_main_view;
    public static final int ln_manuals_view = R.id.ln_manuals_view;
    public static final int loaderImageView = R.id.loaderImageView;
    public static final int loader_view = R.id.loader_view;
    public static final int loadingLayer = R.id.loadingLayer;
    public static final int loadingView = R.id.loadingView;
    public static final int localize_btn = R.id.localize_btn;
    public static final int logbook_menu_item = R.id.logbook_menu_item;
    public static final int lv_cashbox_overview = R.id.lv_cashbox_overview;
    public static final int lv_currencies = R.id.lv_currencies;
    public static final int lv_last_booking = R.id.lv_last_booking;
    /**
     * main, main_container and main_container2 are three ids. The 2 suffix implies no link to
     * main_container.
     */
    public static final int main = R.id.main;
    public static final int main_container = R.id.main_container;
    public static final int main_container2 = R.id.main_container2;
    public static final int main_layout_blog = R.id.main_layout_blog;
    public static final int main_toolbar = R.id.main_toolbar;
    /**
     * map, mapView and map_rl name three ids. Which one a map lookup uses depends on the layout it
     * inflates, not on anything this class records.
     */
    public static final int map = R.id.map;
    public static final int mapView = R.id.mapView;
    public static final int map_rl = R.id.map_rl;
    public static final int margin = R.id.margin;
    public static final int masked = R.id.masked;
    public static final int media_actions = R.id.media_actions;
    public static final int menu_frame = R.id.menu_frame;
    public static final int menu_nav_bar = R.id.menu_nav_bar;
    public static final int message = R.id.message;
    public static final int mid_desc = R.id.mid_desc;
    public static final int mid_heading = R.id.mid_heading;
    public static final int mid_rl = R.id.mid_rl;
    public static final int mid_timings = R.id.mid_timings;
    public static final int mid_title = R.id.mid_title;
    public static final int middle = R.id.middle;
    public static final int mini = R.id.mini;
    public static final int more_menu_item = R.id.more_menu_item;
    public static final int motion_base = R.id.motion_base;
    public static final int mtrl_child_content_container = R.id.mtrl_child_content_container;
    public static final int mtrl_internal_children_alpha_tag = R.id.mtrl_internal_children_alpha_tag;
    public static final int multiply = R.id.multiply;
    public static final int nachname = R.id.nachname;
    public static final int nachname_rl = R.id.nachname_rl;
    public static final int name = R.id.name;
    public static final int name_skipper = R.id.name_skipper;
    public static final int name_teilnehmer = R.id.name_teilnehmer;
    public static final int nautic_logo = R.id.nautic_logo;
    public static final int nav_bar = R.id.nav_bar;
    public static final int navigation_header_container = R.id.navigation_header_container;
    public static final int near_by_results = R.id.near_by_results;
    public static final int nein = R.id.nein;
    public static final int never = R.id.never;
    public static final int newsLetterToggle = R.id.newsLetterToggle;
    public static final int newsletterItem = R.id.newsletterItem;
    public static final int no = R.id.no;
    public static final int no_internet_connection = R.id.no_internet_connection;
    public static final int no_internet_connection_container = R.id.no_internet_connection_container;
    public static final int no_internet_connection_image = R.id.no_internet_connection_image;
    public static final int no_internet_connection_title = R.id.no_internet_connection_title;

    public static final int none = R.id.none;
    public static final int normal = R.id.normal;
    public static final int notification_background = R.id.notification_background;
    public static final int notification_main_column = R.id.notification_main_column;
    public static final int notification_main_column_container = R.id.notification_main_column_container;
    public static final int number = R.id.number;
    /**
     * numberPicker1 to numberPicker4 are four separate fields. Code that handles all four has to
     * list them itself, because nothing here groups them.
     */
    public static final int numberPicker1 = R.id.numberPicker1;
    public static final int numberPicker2 = R.id.numberPicker2;
    public static final int numberPicker3 = R.id.numberPicker3;
    public static final int numberPicker4 = R.id.numberPicker4;
    /**
     * off and on are two ids, not a boolean pair. A view carrying one does not change state when
     * code reads the other.
     */
    public static final int off = R.id.off;
    public static final int ok = R.id.ok;
    public static final int on = R.id.on;
    public static final int onDown = R.id.onDown;
    public static final int onLongPress = R.id.onLongPress;
    public static final int onMove = R.id.onMove;

    public static final int outline = R.id.outline;
    public static final int overlayLayout = R.id.overlayLayout;
    public static final int packed = R.id.packed;
    /**
     * page, pageCredit, pageIndicator, pager and viewPager are five unrelated ids that only share
     * part of their names.
     */
    public static final int page = R.id.page;
    public static final int pageCredit = R.id.pageCredit;
    public static final int pageIndicator = R.id.pageIndicator;
    public static final int pager = R.id.pager;
    public static final int pagerDescriptionText = R.id.pagerDescriptionText;
    public static final int pagerHeadlineText = R.id.pagerHeadlineText;
    public static final int pagerText = R.id.pagerText;
    public static final int panel_rl = R.id.panel_rl;
    public static final int parallax = R.id.parallax;
    public static final int parent = R.id.parent;
    public static final int parentPanel = R.id.parentPanel;
    public static final int parentRelative = R.id.parentRelative;
    public static final int parentView = R.id.parentView;
    public static final int parent_matrix = R.id.parent_matrix;
    public static final int participant_container = R.id.participant_container;
    public static final int participant_list_item_is_skipper = R.id.participant_list_item_is_skipper;
    public static final int participant_list_item_price = R.id.participant_list_item_price;
    public static final int participant_list_item_title = R.id.participant_list_item_title;
    public static final int path = R.id.path;
    public static final int pathRelative = R.id.pathRelative;
    public static final int pdfView = R.id.pdfView;
    public static final int percent = R.id.percent;
    public static final int pickfoto = R.id.pickfoto;
    public static final int pin = R.id.pin;
    public static final int place_address = R.id.place_address;
    public static final int place_name = R.id.place_name;
    public static final int placeholder = R.id.placeholder;
    public static final int playThumb = R.id.playThumb;
    public static final int plusButton = R.id.plusButton;
    public static final int popup = R.id.popup;
    public static final int position = R.id.position;
    public static final int postLayout = R.id.postLayout;
    public static final int price = R.id.price;
    /**
     * price and price23 are distinct fields. The digits are part of the name, and nothing here
     * relates the two values.
     */
    public static final int price23 = R.id.price23;
    public static final int product_no = R.id.product_no;
    /**
     * prograss_bar, progressBar, progressBar1 and progress_bar are four different ids, each
     * spelled exactly as in R.id. A lookup with the wrong one still compiles and only fails at run
     * time, when no view with that id is found.
     */
    public static final int prograss_bar = R.id.prograss_bar;
    public static final int progressBar = R.id.progressBar;
    public static final int progressBar1 = R.id.progressBar1;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_circular = R.id.progress_circular;
    public static final int progress_horizontal = R.id.progress_horizontal;
    public static final int radio = R.id.radio;
    public static final int ratio = R.id.ratio;
    public static final int rectangles = R.id.rectangles;
    public static final int recyclerView = R.id.recyclerView;
    public static final int recyclerViewCrew = R.id.recyclerViewCrew;
    public static final int recyclerViewSkipper = R.id.recyclerViewSkipper;
    public static final int remove = R.id.remove;
    public static final int retry_button = R.id.retry_button;
    public static final int reverseSawtooth = R.id.reverseSawtooth;
    public static final int right = R.id.right;
    public static final int rightArrow = R.id.rightArrow;
    public static final int rightHeading = R.id.rightHeading;
    public static final int rightLanguage = R.id.rightLanguage;
    public static final int rightWord = R.id.rightWord;
    public static final int right_button = R.id.right_button;
    public static final int right_icon = R.id.right_icon;
    public static final int right_side = R.id.right_side;
    /**
     * rl1, rl1_row1 to rl1_row3, rl2 and rl2_row1 to rl2_row2 have a two-level look in their
     * names, but the fields are flat. Nothing here records which id belongs under which.
     */
    public static final int rl1 = R.id.rl1;
    public static final int rl1_row1 = R.id.rl1_row1;
    public static final int rl1_row2 = R.id.rl1_row2;
    public static final int rl1_row3 = R.id.rl1_row3;
    public static final int rl2 = R.id.rl2;
    public static final int rl2_row1 = R.id.rl2_row1;
    public static final int rl2_row2 = R.id.rl2_row2;
    public static final int rl_actual_stock = R.id.rl_actual_stock;
    public static final int rl_complexdsc = R.id.rl_complexdsc;
    public static final int rl_deposits = R.id.rl_deposits;
    public static final int rl_expense = R.id.rl_expense;
    public static final int rl_grid = R.id.rl_grid;
    public static final int rl_img = R.id.rl_img;
    public static final int rl_indicator = R.id.rl_indicator;
    public static final int rl_leftLanguage = R.id.rl_leftLanguage;
    public static final int rl_rightLanguage = R.id.rl_rightLanguage;
    public static final int rl_simpledsc = R.id.rl_simpledsc;
    /**
     * row0 to row8, row31 and row32 form one family. row31 and row32 sort between row3 and row4
     * because the list is compared character by character, not by number.
     */
    public static final int row0 = R.id.row0;
    public static final int row1 = R.id.row1;
    public static final int row2 = R.id.row2;
    public static final int row3 = R.id.row3;
    public static final int row31 = R.id.row31;
    public static final int row32 = R.id.row32;
    public static final int row4 = R.id.row4;
    public static final int row5 = R.id.row5;
    public static final int row6 = R.id.row6;
    public static final int row7 = R.id.row7;
    public static final int row8 = R.id.row8;
    /**
     * row_3 to row_6 are separate from row3 to row6; the underscore makes each a different field
     * with its own R.id source. Mixing the two families compiles and looks up a different view.
     */
    public static final int row_3 = R.id.row_3;
    public static final int row_4 = R.id.row_4;
    public static final int row_5 = R.id.row_5;
    public static final int row_6 = R.id.row_6;
    public static final int row_icon = R.id.row_icon;
    public static final int row_title = R.id.row_title;
    public static final int satellite = R.id.satellite;
    public static final int save_contact = R.id.save_contact;
    public static final int save_image_matrix = R.id.save_image_matrix;
    public static final int save_non_transition_alpha = R.id.save_non_transition_alpha;
    public static final int save_scale_type = R.id.save_scale_type;
    public static final int save_stores_img = R.id.save_stores_img;
    public static final int save_stores_txt = R.id.save_stores_txt;
    public static final int sawtooth = R.id.sawtooth;
    public static final int screen = R.id.screen;
    public static final int scroll = R.id.scroll;
    public static final int scrollIndicatorDown = R.id.scrollIndicatorDown;
    public static final int scrollIndicatorUp = R.id.scrollIndicatorUp;
    public static final int scrollView = R.id.scrollView;
    public static final int scrollView1 = R.id.scrollView1;
    public static final int scrollable = R.id.scrollable;
    public static final int search_badge = R.id.search_badge;
    public static final int search_bar = R.id.search_bar;
    public static final int search_button = R.id.search_button;
    public static final int search_close_btn = R.id.search_close_btn;
    public static final int search_edit_frame = R.id.search_edit_frame;
    public static final int search_go_btn = R.id.search_go_btn;
    public static final int search_mag_icon = R.id.search_mag_icon;
    public static final int search_plate = R.id.search_plate;
    public static final int search_rl = R.id.search_rl;
    public static final int search_src_text = R.id.search_src_text;
    public static final int search_title = R.id.search_title;
    public static final int search_txt_id = R.id.search_txt_id;
    public static final int search_voice_btn = R.id.search_voice_btn;
    /**
     * segmentButton0 to segmentButton2 start at 0, while numberPicker and line start at 1. Code
     * that maps a position to one of these fields must use the right base for each family.
     */
    public static final int segmentButton0 = R.id.segmentButton0;
    public static final int segmentButton1 = R.id.segmentButton1;
    public static final int segmentButton2 = R.id.segmentButton2;
    public static final int segmentedGroup = R.id.segmentedGroup;
    public static final int select_dialog_listview = R.id.select_dialog_listview;
    public static final int selected = R.id.selected;
    public static final int shortcut = R.id.shortcut;
    public static final int showCustom = R.id.showCustom;
    public static final int showHome = R.id.showHome;
    public static final int showTitle = R.id.showTitle;
    public static final int sin = R.id.sin;
    public static final int skipper_container = R.id.skipper_container;
    public static final int slide_show_frame = R.id.slide_show_frame;
    public static final int slideshow_item_image = R.id.slideshow_item_image;
    public static final int slideshow_item_text = R.id.slideshow_item_text;
    public static final int sliding_layout = R.id.sliding_layout;
    public static final int smallLabel = R.id.smallLabel;
    public static final int snackbar_action = R.id.snackbar_action;
    public static final int snackbar_text = R.id.snackbar_text;
    public static final int snap = R.id.snap;
    public static final int snapMargins = R.id.snapMargins;
    public static final int snippet = R.id.snippet;
    public static final int sp_booking_currency = R.id.sp_booking_currency;
    public static final int sp_booking_draft = R.id.sp_booking_draft;
    public static final int sp_booking_participant_name = R.id.sp_booking_participant_name;
    public static final int spacer = R.id.spacer;
    /**
     * speratorLine and speratorLineLIst differ by a suffix with a capital I. Both spellings must
     * match R.id exactly.
     */
    public static final int speratorLine = R.id.speratorLine;
    public static final int speratorLineLIst = R.id.speratorLineLIst;
    public static final int spinnerCrew = R.id.spinnerCrew;
    public static final int spinnerImportOptions = R.id.spinnerImportOptions;
    public static final int spinner_bottom = R.id.spinner_bottom;
    public static final int spinner_top = R.id.spinner_top;
    public static final int spline = R.id.spline;
    public static final int split_action_bar = R.id.split_action_bar;
    public static final int sprache = R.id.sprache;
    public static final int spread = R.id.spread;
    public static final int spread_inside = R.id.spread_inside;
    public static final int square = R.id.square;
    public static final int src_atop = R.id.src_atop;
    public static final int src_in = R.id.src_in;
    public static final int src_over = R.id.src_over;
    public static final int standard = R.id.standard;
    public static final int start = R.id.start;
    public static final int startHorizontal = R.id.startHorizontal;
    public static final int startVertical = R.id.startVertical;
    public static final int staticLayout = R.id.staticLayout;
    public static final int staticPostLayout = R.id.staticPostLayout;
    public static final int status_bar_latest_event_content = R.id.status_bar_latest_event_content;
    public static final int stop = R.id.stop;
    public static final int store_maps_img = R.id.store_maps_img;
    public static final int store_maps_txt = R.id.store_maps_txt;
    public static final int store_search_txt_id = R.id.store_search_txt_id;
    public static final int stores_list = R.id.stores_list;
    public static final int stores_near_list = R.id.stores_near_list;
    public static final int stretch = R.id.stretch;
    public static final int subLabel = R.id.subLabel;
    public static final int sub_cat_title = R.id.sub_cat_title;
    public static final int submenuarrow = R.id.submenuarrow;
    public static final int submit_area = R.id.submit_area;
    public static final int subsub_CatView = R.id.subsub_CatView;
    public static final int surface_frame = R.id.surface_frame;
    public static final int tabMode = R.id.tabMode;
    public static final int tab_view = R.id.tab_view;
    public static final int tabs = R.id.tabs;
    /**
     * View.setTag(int, Object) requires its key to be a resource id declared by the app and throws
     * IllegalArgumentException for other keys. Every field in this class is read from the app's
     * R.id, so any of them can be used as such a key.
     */
    public static final int tag_accessibility_actions = R.id.tag_accessibility_actions;
    public static final int tag_accessibility_clickable_spans = R.id.tag_accessibility_clickable_spans;
    public static final int tag_accessibility_heading = R.id.tag_accessibility_heading;
    public static final int tag_accessibility_pane_title = R.id.tag_accessibility_pane_title;
    public static final int tag_screen_reader_focusable = R.id.tag_screen_reader_focusable;
    public static final int tag_transition_group = R.id.tag_transition_group;
    public static final int tag_unhandled_key_event_manager = R.id.tag_unhandled_key_event_manager;
    public static final int tag_unhandled_key_listeners = R.id.tag_unhandled_key_listeners;
    public static final int takefoto = R.id.takefoto;
    public static final int temp = R.id.temp;
    public static final int terrain = R.id.terrain;
    /**
     * text, text1 and text2 are app-level ids. Platform list layouts such as
     * android.R.layout.simple_list_item_1 use android.R.id.text1 for their text view, so looking
     * up ViewIds.text1 in a view inflated from that layout finds nothing.
     */
    public static final int text = R.id.text;
    public static final int text1 = R.id.text1;
    public static final int text2 = R.id.text2;
    public static final int textAdditionalInfo = R.id.textAdditionalInfo;
    public static final int textCruiseName = R.id.textCruiseName;
    public static final int textCruiseRoute = R.id.textCruiseRoute;
    public static final int textFirstName = R.id.textFirstName;
    public static final int textLastName = R.id.textLastName;
    public static final int textSpacerNoButtons = R.id.textSpacerNoButtons;
    public static final int textSpacerNoTitle = R.id.textSpacerNoTitle;
    public static final int textStart = R.id.textStart;
    public static final int textTitle = R.id.textTitle;
    public static final int textView1 = R.id.textView1;
    public static final int text_container_1 = R.id.text_container_1;
    public static final int text_container_2 = R.id.text_container_2;
    public static final int text_course_direction = R.id.text_course_direction;
    public static final int text_input_password_toggle = R.id.text_input_password_toggle;
    public static final int text_rl = R.id.text_rl;
    public static final int text_rl_sv = R.id.text_rl_sv;
    public static final int textinput_counter = R.id.textinput_counter;
    public static final int textinput_error = R.id.textinput_error;
    public static final int textinput_helper_text = R.id.textinput_helper_text;
    public static final int third_party_description = R.id.third_party_description;
    public static final int third_party_title = R.id.third_party_title;
    public static final int time = R.id.time;
    public static final int timings_txt = R.id.timings_txt;
    /**
     * title, titles, title_header, title_template and titleDividerNoCustom are separate ids.
     * Choosing one of them does not reach the others, and title is also not android.R.id.title.
     */
    public static final int title = R.id.title;
    public static final int titleDividerNoCustom = R.id.titleDividerNoCustom;
    public static final int title_header = R.id.title_header;
    public static final int title_template = R.id.title_template;
    public static final int titles = R.id.titles;
    public static final int toggle = R.id.toggle;
    /**
     * toolbar and the many toolbar_ fields after it share only a prefix. A lookup or menu check
     * against toolbar does not match a view or item with any of the others.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int toolbar_accept = R.id.toolbar_accept;
    public static final int toolbar_action_bar = R.id.toolbar_action_bar;
    public static final int toolbar_activity_blank = R.id.toolbar_activity_blank;
    public static final int toolbar_add_expense = R.id.toolbar_add_expense;
    public static final int toolbar_booking_detail = R.id.toolbar_booking_detail;
    public static final int toolbar_booking_draft_list = R.id.toolbar_booking_draft_list;
    public static final int toolbar_cashbox_edit = R.id.toolbar_cashbox_edit;
    public static final int toolbar_check = R.id.toolbar_check;
    public static final int toolbar_closed_cashbox_details = R.id.toolbar_closed_cashbox_details;
    public static final int toolbar_contact = R.id.toolbar_contact;
    public static final int toolbar_correct_translation = R.id.toolbar_correct_translation;
    public static final int toolbar_delete = R.id.toolbar_delete;
    public static final int toolbar_dictionary_search = R.id.toolbar_dictionary_search;
    public static final int toolbar_edit = R.id.toolbar_edit;
    public static final int toolbar_filter = R.id.toolbar_filter;
    /**
     * toolbar_filter and toolbar_filter_stores are two ids. The longer name is not a variant of
     * the shorter one, and each must be handled where it is used.
     */
    public static final int toolbar_filter_stores = R.id.toolbar_filter_stores;
    public static final int toolbar_general_criticism = R.id.toolbar_general_criticism;
    public static final int toolbar_info = R.id.toolbar_info;
    public static final int toolbar_leg = R.id.toolbar_leg;
    public static final int toolbar_logbook_details = R.id.toolbar_logbook_details;
    public static final int toolbar_logbook_editable_cruise = R.id.toolbar_logbook_editable_cruise;
    public static final int toolbar_map_for_position = R.id.toolbar_map_for_position;
    public static final int toolbar_new_booking_draft = R.id.toolbar_new_booking_draft;
    public static final int toolbar_new_translation = R.id.toolbar_new_translation;
    public static final int toolbar_node_detail = R.id.toolbar_node_detail;
    public static final int toolbar_node_search = R.id.toolbar_node_search;
    public static final int toolbar_participant_detail = R.id.toolbar_participant_detail;
    public static final int toolbar_save = R.id.toolbar_save;
    public static final int toolbar_search = R.id.toolbar_search;
    public static final int toolbar_send = R.id.toolbar_send;
    public static final int toolbar_signal_flag = R.id.toolbar_signal_flag;
    public static final int toolbar_signal_sub = R.id.toolbar_signal_sub;
    public static final int toolbar_stages = R.id.toolbar_stages;
    public static final int toolbar_storeFinder = R.id.toolbar_storeFinder;
    public static final int toolbar_unit_converter = R.id.toolbar_unit_converter;
    public static final int toolbar_update_exchange_rate = R.id.toolbar_update_exchange_rate;
    public static final int toolbar_word_list = R.id.toolbar_word_list;
    public static final int top = R.id.top;
    public static final int topPanel = R.id.topPanel;
    public static final int top_rl = R.id.top_rl;
    public static final int touch_outside = R.id.touch_outside;
    public static final int transitionToEnd = R.id.transitionToEnd;
    public static final int transitionToStart = R.id.transitionToStart;
    public static final int transition_current_scene = R.id.transition_current_scene;
    public static final int transition_layout_save = R.id.transition_layout_save;
    public static final int transition_position = R.id.transition_position;
    public static final int transition_scene_layoutid_cache = R.id.transition_scene_layoutid_cache;
    public static final int transition_transform = R.id.transition_transform;
    public static final int translation_by = R.id.translation_by;
    public static final int translation_of = R.id.translation_of;
    public static final int triangle = R.id.triangle;
    public static final int tvGroup = R.id.tvGroup;
    /**
     * Each tv_ value id, such as tv_bedeutung_als_einflaggensignal, has a matching _title id right
     * after it. The link between the two lies only in the names, so code filling one must name its
     * partner field explicitly.
     */
    public static final int tv_bedeutung_als_einflaggensignal = R.id.tv_bedeutung_als_einflaggensignal;
    public static final int tv_bedeutung_als_einflaggensignal_title = R.id.tv_bedeutung_als_einflaggensignal_title;
    public static final int tv_bedeutung_als_regattazeichen = R.id.tv_bedeutung_als_regattazeichen;
    public static final int tv_bedeutung_als_regattazeichen_title = R.id.tv_bedeutung_als_regattazeichen_title;
    public static final int tv_booking_draft_name = R.id.tv_booking_draft_name;
    public static final int tv_buchstabe = R.id.tv_buchstabe;
    public static final int tv_buchstabe_title = R.id.tv_buchstabe_title;
    public static final int tv_dic_seearch_suggestions_title = R.id.tv_dic_seearch_suggestions_title;
    public static final int tv_flag_search_suggestions_dsc = R.id.tv_flag_search_suggestions_dsc;
    public static final int tv_flag_search_suggestions_title = R.id.tv_flag_search_suggestions_title;
    public static final int tv_foto_change = R.id.tv_foto_change;
    public static final int tv_heading = R.id.tv_heading;
    public static final int tv_last_update_time = R.id.tv_last_update_time;
    public static final int tv_morsecode = R.id.tv_morsecode;
    public static final int tv_morsecode_title = R.id.tv_morsecode_title;
    public static final int tv_new_booking_draft_dsc = R.id.tv_new_booking_draft_dsc;
    public static final int tv_node_search_suggestions_title = R.id.tv_node_search_suggestions_title;
    public static final int tv_payment_name = R.id.tv_payment_name;
    public static final int tv_sprechfunk = R.id.tv_sprechfunk;
    public static final int tv_sprechfunk_title = R.id.tv_sprechfunk_title;
    public static final int txtNote = R.id.txtNote;
    public static final int txtTitle = R.id.txtTitle;
    /**
     * unchecked and checked are ids, not check states. A view's id stays the same when it is
     * toggled, so comparing getId() with these tells nothing about whether it is checked.
     */
    public static final int unchecked = R.id.unchecked;
    public static final int underline = R.id.underline;
    public static final int uniform = R.id.uniform;
    public static final int unit_converter_divider_end = R.id.unit_converter_divider_end;
    public static final int unit_converter_divider_start = R.id.unit_converter_divider_start;
    public static final int unlabeled = R.id.unlabeled;
    /**
     * up is separate from homeAsUp and from the platform id android.R.id.home. A handler keyed on
     * up is reached only by a view or item declared with that exact id.
     */
    public static final int up = R.id.up;
    public static final int upper_content = R.id.upper_content;
    public static final int useLogo = R.id.useLogo;
    public static final int user_total = R.id.user_total;
    public static final int value_bottom = R.id.value_bottom;
    public static final int value_top = R.id.value_top;
    public static final int vertical = R.id.vertical;
    public static final int video_parent = R.id.video_parent;
    /**
     * viewPager, pager and awesomepager are three independent ids. A lookup with the wrong one
     * finds no view even when a pager is on screen.
     */
    public static final int viewPager = R.id.viewPager;
    public static final int view_offset_helper = R.id.view_offset_helper;
    public static final int visible = R.id.visible;
    public static final int wide = R.id.wide;
    public static final int withText = R.id.withText;
    public static final int word_list = R.id.word_list;
    public static final int wrap = R.id.wrap;
    /**
     * wrap_content is an R.id value, not ViewGroup.LayoutParams.WRAP_CONTENT, which is -2. A
     * layout params width or height accepts any int, so passing this field compiles but does not
     * request wrap-content sizing.
     */
    public static final int wrap_content = R.id.wrap_content;
    /**
     * yes is last only because 'y' is the highest first letter used. A new field goes at its
     * sorted position in the list, not after this line.
     */
    public static final int yes = R.id.yes;
}
