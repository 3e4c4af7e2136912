-- The conference database (assets/ConferenceDB.db): the conference's own data, replaced or
-- updated from the server. Every table: _id, its object id column (unique), qmActive (0 = deleted).
-- Times are seconds since 1970; dates are yyyy-MM-dd.

CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT UNIQUE, eventDate TEXT, title TEXT, location TEXT, length INTEGER, startTime INTEGER, endTime INTEGER, description TEXT, allowSessionQA INTEGER DEFAULT 0, additional1 TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT UNIQUE, salutation TEXT, firstName TEXT, lastName TEXT, company TEXT, title TEXT, description TEXT, address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, phone TEXT, email TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, category TEXT, publish INTEGER DEFAULT 1, limitedAccess INTEGER DEFAULT 0, allowPhone INTEGER DEFAULT 0, allowEmail INTEGER DEFAULT 0, allowMessage INTEGER DEFAULT 0, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE AttendeeEventLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeEventLinkId TEXT UNIQUE, attendeeId TEXT, eventId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT UNIQUE, firstName TEXT, lastName TEXT, title TEXT, company TEXT, email TEXT, description TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE EventSpeakerLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventSpeakerLinkId TEXT UNIQUE, eventId TEXT, speakerId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackId TEXT UNIQUE, title TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE EventTrackLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventTrackLinkId TEXT UNIQUE, eventId TEXT, trackId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY AUTOINCREMENT, venueId TEXT UNIQUE, name TEXT, address TEXT, city TEXT, state TEXT, zip TEXT, country TEXT, phone TEXT, website TEXT, AndroidUrl TEXT, map TEXT, latitude TEXT, longitude TEXT, description TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE EventVenueLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventVenueLinkId TEXT UNIQUE, eventId TEXT, venueId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorId TEXT UNIQUE, company TEXT, address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, phone TEXT, email TEXT, url TEXT, imageUrl TEXT, boothNumber TEXT, location TEXT, description TEXT, category TEXT, isChecked INTEGER DEFAULT 0, isRequired INTEGER DEFAULT 0, mainContactTitle TEXT, mainContactPhone TEXT, mainContactFirstName TEXT, mainContactLastName TEXT, mainContactEmail TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT UNIQUE, eventId TEXT, categoryType TEXT, categoryTypeOrder INTEGER DEFAULT 0, title TEXT, description TEXT, documentUrl TEXT, smallImageUrl TEXT, publish INTEGER DEFAULT 1, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE ExhibitorDocumentLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorDocumentLinkId TEXT UNIQUE, exhibitorId TEXT, documentId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, sponsorId TEXT UNIQUE, company TEXT, url TEXT, imageUrl TEXT, sponsorType TEXT, description TEXT, contactFirstName TEXT, contactLastName TEXT, contactTitle TEXT, contactEmail TEXT, contactPhone TEXT, contactStreet TEXT, contactCity TEXT, contactState TEXT, contactCountry TEXT, contactPostalCode TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Maps (_id INTEGER PRIMARY KEY AUTOINCREMENT, mapId TEXT UNIQUE, name TEXT, description TEXT, htmlUrl TEXT, imageUrl TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- tableReference: 'Exhibitors', 'Events', 'Sponsor' or 'InfoBooth'; tableId: that record's object id.
CREATE TABLE Landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, landmarkId TEXT UNIQUE, type TEXT, x INTEGER, y INTEGER, radius INTEGER, mapId TEXT, name TEXT, description TEXT, tableReference TEXT, tableId TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE InfoBooths (_id INTEGER PRIMARY KEY AUTOINCREMENT, infoBoothId TEXT UNIQUE, title TEXT, content TEXT, AndroidUrl TEXT, category TEXT, type TEXT, publish INTEGER DEFAULT 1, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- Additional1: 'Home', 'Splash' or 'Tracks' (BannerAd.getBannerAdsListByBannerType); the rotating
-- ads (getBannerAdsList) are those with category ''. BannerAd.getImageUrl needs non-NULL image URLs.
CREATE TABLE BannerAds (_id INTEGER PRIMARY KEY AUTOINCREMENT, bannerAdId TEXT UNIQUE, category TEXT DEFAULT '', title TEXT, company TEXT, type TEXT, link TEXT, smallImageUrl TEXT DEFAULT '', mediumImageUrl TEXT DEFAULT '', largeImageUrl TEXT DEFAULT '', rotateInterval INTEGER DEFAULT 5, bannerType TEXT, Additional1 TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Gallerys (_id INTEGER PRIMARY KEY AUTOINCREMENT, galleryId TEXT UNIQUE, title TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Photos (_id INTEGER PRIMARY KEY AUTOINCREMENT, photoId TEXT UNIQUE, galleryId TEXT, smallImageUrl TEXT, mediumImageUrl TEXT, largeImageUrl TEXT, description TEXT, comment TEXT, status TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT UNIQUE, iPhoneUrl TEXT, AndroidUrl TEXT, BlackBerryUrl TEXT, WP7Url TEXT, websiteUrl TEXT, categoryType TEXT, categoryOrder INTEGER DEFAULT 0, title TEXT, description TEXT, duration INTEGER DEFAULT 0, imageUrl TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, literalId TEXT UNIQUE, literalKey TEXT, AndroidStr TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE Articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, articleId TEXT UNIQUE, title TEXT, pubDate TEXT, link TEXT, description TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- type: 'Survey' or 'Poll'.
CREATE TABLE Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT UNIQUE, title TEXT, type TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- type: 'CHECK_BOXES', 'RADIO_BUTTONS' or 'OPEN_ENDED'.
CREATE TABLE SurveyQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyQuestionId TEXT UNIQUE, surveyId TEXT, question TEXT, type TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
CREATE TABLE SurveyAnswers (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyAnswerId TEXT UNIQUE, surveyQuestionId TEXT, title TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- eventId: '' for a general survey or poll.
CREATE TABLE SurveySessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveySessionId TEXT UNIQUE, surveyId TEXT, eventId TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- tableName: '' for a general speak-out.
CREATE TABLE SpeakOuts (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakOutId TEXT UNIQUE, attendeeId TEXT, content TEXT, sentTime INTEGER, tableName TEXT, tableId TEXT, qmActive INTEGER DEFAULT 1);
