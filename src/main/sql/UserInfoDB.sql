-- The user database (assets/UserInfoDB.db): what the user keeps on this device, per context.
-- Every table: _id, its object id column, qmActive (0 = deleted). Times are seconds since 1970.

CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, messageId TEXT, folderType TEXT, senderId TEXT, senderName TEXT, recipientId TEXT, recipientName TEXT, subject TEXT, body TEXT, sentTime INTEGER, isMassMessage INTEGER DEFAULT 0, isRead INTEGER DEFAULT 0, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1, UNIQUE (messageId, folderType));
CREATE TABLE ReadMessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, readMessageId TEXT UNIQUE, messageId TEXT, attendeeId TEXT, qmActive INTEGER DEFAULT 1);
-- objectType: the simple class name of the record (Attendee, Exhibitor, Document, ...).
CREATE TABLE MyFavourites (_id INTEGER PRIMARY KEY AUTOINCREMENT, myFavouriteId TEXT UNIQUE, attendeeId TEXT, objectId TEXT, objectType TEXT, addedTime INTEGER, qmActive INTEGER DEFAULT 1);
-- objectType: the MyNote.FROM_TYPE name (EVENT_TYPE, ...).
CREATE TABLE MyNotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, myNoteId TEXT UNIQUE, attendeeId TEXT, objectId TEXT, objectType TEXT, time INTEGER, note TEXT, sortOrder INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- objectType: 'Event' or 'Meeting'.
CREATE TABLE MySchedules (_id INTEGER PRIMARY KEY AUTOINCREMENT, myScheduleId TEXT UNIQUE, attendeeId TEXT, objectId TEXT, objectType TEXT, title TEXT, date TEXT, startTime INTEGER, endTime INTEGER, userAdded INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- Contacts and leads scanned by the user; timeStamp: yyyy-MM-dd HH:mm:ss.
CREATE TABLE MyScannedObjects (_id INTEGER PRIMARY KEY AUTOINCREMENT, myObjectId TEXT UNIQUE, attendeeId TEXT, objectId TEXT, objectType TEXT, timeStamp TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE CompletedPolls (_id INTEGER PRIMARY KEY AUTOINCREMENT, completedPollId TEXT UNIQUE, surveySessionId TEXT, surveyQuestionId TEXT, attendeeId TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE CompletedSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, completedSurveyId TEXT UNIQUE, surveySessionId TEXT, attendeeId TEXT, qmActive INTEGER DEFAULT 1);
-- meetingDate: yyyy-MM-dd.
CREATE TABLE Meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, meetingId TEXT UNIQUE, title TEXT, description TEXT, location TEXT, meetingDate TEXT, startTime INTEGER, endTime INTEGER, status TEXT, ownerId TEXT, ownerType TEXT, qmActive INTEGER DEFAULT 1);
CREATE TABLE AttendeeMeetingLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeMeetingLinkId TEXT UNIQUE, meetingId TEXT, attendeeId TEXT, response TEXT, message TEXT, hasRead INTEGER DEFAULT 0, qmActive INTEGER DEFAULT 1);
-- The server time of the last update; Database.setLastServerUpdate updates this one row.
CREATE TABLE LastServerUpdate (LastServerUpdate INTEGER);
INSERT INTO LastServerUpdate (LastServerUpdate) VALUES (0);
