-- Bundled database for com.daldetor.sleepsound (copied to sleepsound3.db on first run).
-- Build: sqlite3 src/main/res/raw/whitenoise.db < src/main/db/whitenoise.sql
PRAGMA journal_mode = DELETE;
BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES('en_US');

CREATE TABLE OPTIONAL(id TEXT PRIMARY KEY, title TEXT, icon TEXT, premium INTEGER, volume INTEGER, res TEXT);
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('1',  'Rain',         'ic_sound_rain',    0, 50, 'sound_rain');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('2',  'Thunder',      'ic_sound_thunder', 0, 50, 'sound_thunder');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('3',  'Ocean Waves',  'ic_sound_waves',   0, 50, 'sound_waves');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('4',  'Wind',         'ic_sound_wind',    0, 50, 'sound_wind');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('5',  'Forest',       'ic_sound_forest',  0, 50, 'sound_forest');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('6',  'Birds',        'ic_sound_birds',   0, 50, 'sound_birds');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('7',  'Campfire',     'ic_sound_fire',    1, 50, 'sound_fire');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('8',  'River',        'ic_sound_river',   1, 50, 'sound_river');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('9',  'Summer Night', 'ic_sound_night',   1, 50, 'sound_night');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('10', 'Cafe',         'ic_sound_cafe',    1, 50, 'sound_cafe');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('11', 'Train',        'ic_sound_train',   1, 50, 'sound_train');
INSERT INTO OPTIONAL(id, title, icon, premium, volume, res) VALUES('12', 'Fan',          'ic_sound_fan',     0, 50, 'sound_fan');

-- User mixes; cover and bigCover hold mipmap names (e.g. 'cover_1', 'cover_big_1').
CREATE TABLE CUSTOMIZE(id TEXT PRIMARY KEY, title TEXT, cover TEXT, bigCover TEXT);

-- Sounds of each mix; icon holds the numeric resource id, res the raw sound name.
CREATE TABLE CUSTOM(soundid TEXT, customizeid TEXT, title TEXT, icon INTEGER, res TEXT, volume INTEGER);

COMMIT;
