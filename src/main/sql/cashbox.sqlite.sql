-- The cash box database that CashBoxDbHelper copies from the assets (the build turns this file
-- into the asset cashbox.sqlite). Columns and their letter case are the ones the helper reads
-- and writes.
CREATE TABLE cash_box (
    cash_box_id INTEGER PRIMARY KEY AUTOINCREMENT,
    cash_box_name TEXT,
    cash_box_value REAL NOT NULL DEFAULT 0,
    is_active BOOLEAN NOT NULL DEFAULT 1,
    payment_count INTEGER NOT NULL DEFAULT 1,
    currency_id INTEGER NOT NULL);

CREATE TABLE participant (
    participant_id INTEGER PRIMARY KEY AUTOINCREMENT,
    cash_box_Id INTEGER NOT NULL,
    participant_balance REAL NOT NULL DEFAULT 0,
    participant_name TEXT,
    is_skipper BOOLEAN NOT NULL DEFAULT 0);

-- Booking files are staged under data_<id> before the insert, so ids are never reused.
CREATE TABLE bookings (
    bookings_id INTEGER PRIMARY KEY AUTOINCREMENT,
    booking_name TEXT,
    booking_draft_name TEXT,
    booking_type TEXT NOT NULL,
    is_active BOOLEAN NOT NULL DEFAULT 1,
    currency_id INTEGER NOT NULL,
    participant_name TEXT,
    participant_id INTEGER,
    cash_box_id INTEGER NOT NULL,
    booking_dsc TEXT,
    bookings_value REAL NOT NULL,
    date TEXT,
    booking_locale_type TEXT,
    currency_id_in_booking_currency INTEGER,
    value_in_booking_currency REAL);

-- currency_rate: units per euro; currency_flag: the name of the flag drawable.
CREATE TABLE currency (
    currency_id INTEGER PRIMARY KEY,
    currency_flag TEXT NOT NULL,
    currency_name TEXT NOT NULL,
    currency_rate REAL NOT NULL,
    currency_shortcode TEXT NOT NULL,
    currency_sign TEXT NOT NULL);

INSERT INTO currency VALUES (1, 'flag_eu', 'Euro', 1, 'EUR', '€');
INSERT INTO currency VALUES (2, 'flag_denmark', 'Danish krone', 7.4462, 'DKK', 'Dkr');
INSERT INTO currency VALUES (3, 'flag_bulgaria', 'Bulgarian lev', 1.95583, 'BGN', 'лв');
INSERT INTO currency VALUES (4, 'flag_gb', 'Pound sterling', 0.904267, 'GBP', '£');
INSERT INTO currency VALUES (5, 'flag_croatia', 'Croatian kuna', 7.52893, 'HRK', 'kn');
INSERT INTO currency VALUES (6, 'flag_norway', 'Norwegian krone', 10.5114, 'NOK', 'Nkr');
INSERT INTO currency VALUES (7, 'flag_poland', 'Polish złoty', 4.39191, 'PLN', 'zł');
INSERT INTO currency VALUES (8, 'flag_sweden', 'Swedish krona', 10.3270, 'SEK', 'Skr');
INSERT INTO currency VALUES (9, 'flag_turkey', 'Turkish lira', 8.79361, 'TRY', '₺');

-- locale_index: the entry of R.array.default_booking_drafts a built-in template shows, or -1
-- for one the user named.
CREATE TABLE booking_drafts (
    booking_drafts_id INTEGER PRIMARY KEY AUTOINCREMENT,
    name TEXT,
    bookings_order INTEGER NOT NULL,
    locale_index INTEGER NOT NULL);

INSERT INTO booking_drafts (name, bookings_order, locale_index) VALUES
    ('Provisions', 0, 0), ('Drinks', 1, 1), ('Fuel', 2, 2), ('Harbour fees', 3, 3),
    ('Restaurant', 4, 4), ('Boat charter', 5, 5), ('Transport', 6, 6), ('Other', 7, 7);
