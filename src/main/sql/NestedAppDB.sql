-- The nested app database (assets/NestedAppDB.db): the events (database contexts) the app offers.

CREATE TABLE QMDatabases (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmDatabaseId TEXT UNIQUE, category TEXT, shortName TEXT, fullName TEXT, description TEXT, header1Colour TEXT, header2Colour TEXT, backgroundColour TEXT, foreground1Colour TEXT, foreground2Colour TEXT, timeZone TEXT, qmActive INTEGER DEFAULT 1);
