-- The conference data of InfoShare Winter Summit 2026 (Davos, 14-18 December 2026), loaded on
-- top of src/main/sql/ConferenceDB.sql: by the server stand-in, which serves it, and by tests.
-- Times are seconds since 1970 (local time Europe/Zurich, UTC+1); dates are yyyy-MM-dd.

-- E15 is cancelled (qmActive 0).
INSERT INTO Events (eventId, eventDate, title, location, length, startTime, endTime, description, allowSessionQA, additional1, qmActive) VALUES
('E01', '2026-12-14', 'Registration and Coffee', 'Foyer', 60, 1797231600, 1797235200, 'Pick up your badge and conference bag at the registration desk.', 0, '', 1),
('E02', '2026-12-14', 'Opening Keynote: Sharing Information in 2027', 'Main Hall', 60, 1797235200, 1797238800, 'How teams will share knowledge in the coming years, and what it means for the apps we build.', 1, 'Keynotes', 1),
('E03', '2026-12-14', 'Building Offline-First Mobile Apps', 'Room A', 60, 1797240600, 1797244200, 'Keep an app useful without a network: local databases, sync and conflict handling.', 1, 'Development', 1),
('E04', '2026-12-14', 'Workshop: Data Sync with SQLite', 'Room B', 90, 1797249600, 1797255000, 'Hands-on: bring a laptop with a recent JDK installed.', 0, 'Workshops', 1),
('E05', '2026-12-15', 'Keynote: Privacy by Design', 'Main Hall', 60, 1797321600, 1797325200, 'Designing products that collect only what they need.', 1, 'Keynotes', 1),
('E06', '2026-12-15', 'Scaling JSON-RPC Services', 'Room A', 60, 1797327000, 1797330600, 'Lessons learned from serving a million requests a day.', 1, 'Development', 1),
('E07', '2026-12-15', 'Workshop: Accessible Interfaces', 'Room B', 90, 1797339600, 1797345000, 'Make every screen usable with a screen reader and large fonts.', 0, 'Workshops', 1),
('E15', '2026-12-15', 'Cancelled: Badges on the Blockchain', 'Room A', 60, 1797346800, 1797350400, 'This session has been cancelled.', 0, 'Development', 0),
('E08', '2026-12-16', 'Testing Android Apps on the JVM', 'Room A', 60, 1797408000, 1797411600, 'Fast, reliable tests without an emulator.', 1, 'Development', 1),
('E09', '2026-12-16', 'Panel: The Future of Conferences', 'Main Hall', 60, 1797415200, 1797418800, 'Our speakers discuss hybrid, local and virtual events.', 1, 'Keynotes', 1),
('E10', '2026-12-16', 'Networking Reception', 'Hotel Seehof', 60, 1797436800, 1797440400, 'Drinks and snacks for all attendees.', 0, '', 1),
('E11', '2026-12-17', 'Secure Storage on Mobile Devices', 'Room A', 60, 1797494400, 1797498000, 'Encrypting databases and preferences the right way.', 1, 'Development', 1),
('E12', '2026-12-17', 'Workshop: Interactive Maps', 'Room B', 90, 1797499800, 1797505200, 'Build an indoor map with landmarks for your venue.', 0, 'Workshops', 1),
('E13', '2026-12-18', 'Lessons from Ten Years of Event Apps', 'Room A', 60, 1797580800, 1797584400, 'What worked, what did not, and what we would do again.', 1, 'Development', 1),
('E14', '2026-12-18', 'Closing Keynote', 'Main Hall', 60, 1797588000, 1797591600, 'Summary of the week and a look ahead to next year.', 1, 'Keynotes', 1);

INSERT INTO Tracks (trackId, title, sortOrder) VALUES
('T1', 'Keynotes', 1),
('T2', 'Development', 2),
('T3', 'Workshops', 3);

-- The Development track runs on all five days.
INSERT INTO EventTrackLinks (eventTrackLinkId, eventId, trackId) VALUES
('ETL-E02', 'E02', 'T1'),
('ETL-E03', 'E03', 'T2'),
('ETL-E04', 'E04', 'T3'),
('ETL-E05', 'E05', 'T1'),
('ETL-E06', 'E06', 'T2'),
('ETL-E07', 'E07', 'T3'),
('ETL-E15', 'E15', 'T2'),
('ETL-E08', 'E08', 'T2'),
('ETL-E09', 'E09', 'T1'),
('ETL-E11', 'E11', 'T2'),
('ETL-E12', 'E12', 'T3'),
('ETL-E13', 'E13', 'T2'),
('ETL-E14', 'E14', 'T1');

INSERT INTO Speakers (speakerId, firstName, lastName, title, company, email, description, mediumImageUrl, largeImageUrl, sortOrder) VALUES
('S01', 'Anna', 'Keller', 'Chief Technology Officer', 'Alpine Data AG', 'anna.keller@alpinedata.example', 'Anna leads the engineering teams of Alpine Data and has spoken at many European developer events.', '', '', 0),
('S02', 'Marco', 'Bianchi', 'Senior Android Engineer', 'Lakeside Apps', 'marco.bianchi@lakeside.example', 'Marco has built offline-first apps for airlines and hospitals.', '', '', 0),
('S03', 'Sofia', 'Martins', 'Privacy Researcher', 'Institute for Digital Trust', 'sofia.martins@digitaltrust.example', 'Sofia researches privacy-preserving data collection.', '', '', 0),
('S04', 'David', 'O''Neill', 'Backend Architect', 'Northwind Cloud', 'david.oneill@northwind.example', 'David designs APIs that serve millions of mobile clients.', '', '', 0),
('S05', 'Lea', 'Schmid', 'UX Lead', 'Clearview Design', 'lea.schmid@clearview.example', 'Lea makes interfaces that everyone can use.', '', '', 0),
('S06', 'Jonas', 'Weber', 'Event Technology Consultant', 'Weber Consulting', 'jonas.weber@weberconsulting.example', 'Jonas has run the technology of over fifty conferences.', '', '', 0);

INSERT INTO EventSpeakerLinks (eventSpeakerLinkId, eventId, speakerId) VALUES
('ESL-E02-S01', 'E02', 'S01'),
('ESL-E03-S02', 'E03', 'S02'),
('ESL-E04-S06', 'E04', 'S06'),
('ESL-E05-S03', 'E05', 'S03'),
('ESL-E06-S04', 'E06', 'S04'),
('ESL-E07-S05', 'E07', 'S05'),
('ESL-E08-S02', 'E08', 'S02'),
('ESL-E09-S01', 'E09', 'S01'),
('ESL-E09-S03', 'E09', 'S03'),
('ESL-E09-S06', 'E09', 'S06'),
('ESL-E11-S04', 'E11', 'S04'),
('ESL-E12-S05', 'E12', 'S05'),
('ESL-E13-S06', 'E13', 'S06'),
('ESL-E14-S01', 'E14', 'S01');

INSERT INTO Venues (venueId, name, address, city, state, zip, country, phone, website, AndroidUrl, map, latitude, longitude, description, sortOrder) VALUES
('V01', 'Congress Centre Davos', 'Talstrasse 49a', 'Davos', 'GR', '7270', 'Switzerland', '+41 81 414 62 00', 'http://www.congress-davos.example', '', '', '46.8027', '9.8360', '<p>All sessions take place in the Congress Centre, five minutes from Davos Platz station.</p>', 1),
('V02', 'Hotel Seehof', 'Promenade 159', 'Davos', 'GR', '7260', 'Switzerland', '+41 81 417 94 44', 'http://www.seehof-davos.example', '', '', '46.8095', '9.8440', '<p>The networking reception is held in the hotel''s winter garden.</p>', 2);

INSERT INTO EventVenueLinks (eventVenueLinkId, eventId, venueId) VALUES
('EVL-E01', 'E01', 'V01'),
('EVL-E02', 'E02', 'V01'),
('EVL-E03', 'E03', 'V01'),
('EVL-E04', 'E04', 'V01'),
('EVL-E05', 'E05', 'V01'),
('EVL-E06', 'E06', 'V01'),
('EVL-E07', 'E07', 'V01'),
('EVL-E15', 'E15', 'V01'),
('EVL-E08', 'E08', 'V01'),
('EVL-E09', 'E09', 'V01'),
('EVL-E10', 'E10', 'V02'),
('EVL-E11', 'E11', 'V01'),
('EVL-E12', 'E12', 'V01'),
('EVL-E13', 'E13', 'V01'),
('EVL-E14', 'E14', 'V01');

-- Every attendee has a unique email (the server stand-in's login name). A04 has limited access;
-- A06 does not publish a profile.
INSERT INTO Attendees (attendeeId, salutation, firstName, lastName, company, title, description, address, city, state, zipCode, country, phone, email, smallImageUrl, mediumImageUrl, largeImageUrl, category, publish, limitedAccess, allowPhone, allowEmail, allowMessage, sortOrder) VALUES
('A01', 'Ms', 'Laura', 'Fischer', 'Alpine Data AG', 'Product Manager', 'Laura manages the mobile products of Alpine Data.', 'Bahnhofstrasse 10', 'Zurich', 'ZH', '8001', 'Switzerland', '+41 44 123 45 67', 'laura.fischer@alpinedata.example', '', '', '', 'Industry', 1, 0, 1, 1, 1, 0),
('A02', 'Mr', 'Thomas', 'Meier', 'Lakeside Apps', 'Software Developer', '', 'Seestrasse 5', 'Lucerne', 'LU', '6004', 'Switzerland', '+41 41 765 43 21', 'thomas.meier@lakeside.example', '', '', '', 'Industry', 1, 0, 0, 0, 1, 0),
('A03', 'Ms', 'Nina', 'Rossi', 'Clearview Design', 'Interaction Designer', '', 'Via Nassa 3', 'Lugano', 'TI', '6900', 'Switzerland', '+41 91 222 33 44', 'nina.rossi@clearview.example', '', '', '', 'Industry', 1, 0, 0, 1, 1, 0),
('A04', 'Mr', 'Peter', 'Brown', 'Tech Weekly', 'Journalist', 'Peter writes about mobile technology.', '12 Fleet Street', 'London', '', 'EC4Y 1AA', 'United Kingdom', '+44 20 7946 0000', 'peter.brown@techweekly.example', '', '', '', 'Press', 1, 1, 0, 1, 0, 0),
('A05', 'Ms', 'Chloé', 'Dubois', 'Dubois Conseil', 'Consultant', '', 'Rue du Rhône 20', 'Geneva', 'GE', '1204', 'Switzerland', '+41 22 555 66 77', 'chloe.dubois@duboisconseil.example', '', '', '', 'Industry', 1, 0, 1, 1, 1, 0),
('A06', 'Mr', 'Markus', 'Huber', 'Huber Systems', 'Chief Technology Officer', '', 'Marktgasse 1', 'Bern', 'BE', '3011', 'Switzerland', '+41 31 888 99 00', 'markus.huber@hubersystems.example', '', '', '', 'Industry', 0, 0, 0, 0, 0, 0),
('A07', 'Ms', 'Sara', 'Lindqvist', 'University of Basel', 'Student', '', 'Petersplatz 1', 'Basel', 'BS', '4001', 'Switzerland', '', 'sara.lindqvist@unibas.example', '', '', '', 'Academia', 1, 0, 0, 0, 1, 0),
('A08', 'Ms', 'Eva', 'Novak', 'InfoShare', 'Event Manager', 'Eva organises the InfoShare Winter Summit.', 'Talstrasse 49a', 'Davos', 'GR', '7270', 'Switzerland', '+41 81 414 62 10', 'eva.novak@infoshare.example', '', '', '', 'Organiser', 1, 0, 1, 1, 1, 0);

INSERT INTO AttendeeEventLinks (attendeeEventLinkId, attendeeId, eventId) VALUES
('AEL-A01-E02', 'A01', 'E02'),
('AEL-A01-E03', 'A01', 'E03'),
('AEL-A01-E05', 'A01', 'E05'),
('AEL-A01-E11', 'A01', 'E11'),
('AEL-A02-E03', 'A02', 'E03'),
('AEL-A02-E06', 'A02', 'E06'),
('AEL-A02-E08', 'A02', 'E08'),
('AEL-A03-E07', 'A03', 'E07'),
('AEL-A05-E09', 'A05', 'E09');

-- isRequired: an exhibitor of the booth game.
INSERT INTO Exhibitors (exhibitorId, company, address, city, state, zipCode, country, phone, email, url, imageUrl, boothNumber, location, description, category, isChecked, isRequired, mainContactTitle, mainContactPhone, mainContactFirstName, mainContactLastName, mainContactEmail, sortOrder) VALUES
('X01', 'Alpine Data AG', 'Bahnhofstrasse 10', 'Zurich', 'ZH', '8001', 'Switzerland', '+41 44 123 45 00', 'info@alpinedata.example', 'http://www.alpinedata.example', '', '101', 'Hall A', '<p>Data platforms for mobile teams.</p>', 'Software', 0, 1, 'Head of Sales', '+41 44 123 45 01', 'Martin', 'Graf', 'martin.graf@alpinedata.example', 0),
('X02', 'Lakeside Apps', 'Seestrasse 5', 'Lucerne', 'LU', '6004', 'Switzerland', '+41 41 765 43 00', 'hello@lakeside.example', 'http://www.lakeside.example', '', '102', 'Hall A', '<p>Mobile apps for events and travel.</p>', 'Software', 0, 1, 'CEO', '+41 41 765 43 01', 'Julia', 'Baumann', 'julia.baumann@lakeside.example', 0),
('X03', 'Badge Print GmbH', 'Industriestrasse 7', 'Winterthur', 'ZH', '8400', 'Switzerland', '+41 52 111 22 33', 'sales@badgeprint.example', 'http://www.badgeprint.example', '', '201', 'Hall B', '<p>Badge printers and scanners.</p>', 'Hardware', 0, 0, 'Sales Manager', '+41 52 111 22 34', 'Reto', 'Keller', 'reto.keller@badgeprint.example', 0),
('X04', 'Northwind Cloud', 'Europaallee 1', 'Zurich', 'ZH', '8004', 'Switzerland', '+41 44 999 00 11', 'contact@northwind.example', 'http://www.northwind.example', '', '202', 'Hall B', '<p>Cloud hosting in Swiss data centres.</p>', 'Services', 0, 1, 'Account Executive', '+41 44 999 00 12', 'Olivia', 'Frei', 'olivia.frei@northwind.example', 0),
('X05', 'Beacon Works', 'Via Cantonale 2', 'Bellinzona', 'TI', '6500', 'Switzerland', '+41 91 333 44 55', 'info@beaconworks.example', 'http://www.beaconworks.example', '', '203', 'Hall B', '<p>Indoor positioning for venues.</p>', 'Hardware', 0, 0, '', '', '', '', '', 0);

INSERT INTO Documents (documentId, eventId, categoryType, categoryTypeOrder, title, description, documentUrl, smallImageUrl, publish, sortOrder) VALUES
('D01', '', 'General', 1, 'Conference Programme', '<p>The full programme of the week.</p>', 'http://localhost:8080/documents/programme.pdf', '', 1, 1),
('D02', 'E02', 'Presentations', 2, 'Opening Keynote Slides', '<p>Slides of Anna Keller''s opening keynote.</p>', 'http://localhost:8080/documents/opening-keynote.pdf', '', 1, 1),
('D03', 'E04', 'Presentations', 2, 'Workshop Handout: Data Sync with SQLite', '<p>Exercises and solutions.</p>', 'http://localhost:8080/documents/sqlite-workshop.pdf', '', 1, 2),
('D04', '', 'Exhibitor Brochures', 3, 'Alpine Data Product Sheet', '<p>Products and prices.</p>', 'http://localhost:8080/documents/alpine-data.pdf', '', 1, 1),
('D05', '', 'Exhibitor Brochures', 3, 'Lakeside Apps Case Study', '<p>An offline-first app for a hospital group.</p>', 'http://localhost:8080/documents/lakeside-case-study.pdf', '', 1, 2);

INSERT INTO ExhibitorDocumentLinks (exhibitorDocumentLinkId, exhibitorId, documentId) VALUES
('EDL-X01-D04', 'X01', 'D04'),
('EDL-X02-D05', 'X02', 'D05');

-- P04 names no contact person.
INSERT INTO Sponsors (sponsorId, company, url, imageUrl, sponsorType, description, contactFirstName, contactLastName, contactTitle, contactEmail, contactPhone, contactStreet, contactCity, contactState, contactCountry, contactPostalCode, sortOrder) VALUES
('P01', 'Alpine Data AG', 'http://www.alpinedata.example', '', 'Gold', '<p>Main sponsor of the summit.</p>', 'Martin', 'Graf', 'Head of Sales', 'martin.graf@alpinedata.example', '+41 44 123 45 01', 'Bahnhofstrasse 10', 'Zurich', 'ZH', 'Switzerland', '8001', 1),
('P02', 'Northwind Cloud', 'http://www.northwind.example', '', 'Gold', '<p>Hosts the conference services.</p>', 'Olivia', 'Frei', 'Account Executive', 'olivia.frei@northwind.example', '+41 44 999 00 12', 'Europaallee 1', 'Zurich', 'ZH', 'Switzerland', '8004', 2),
('P03', 'Clearview Design', 'http://www.clearview.example', '', 'Silver', '<p>Designed the conference app.</p>', 'Lea', 'Schmid', 'UX Lead', 'lea.schmid@clearview.example', '+41 43 111 22 33', 'Langstrasse 20', 'Zurich', 'ZH', 'Switzerland', '8004', 1),
('P04', 'Lakeside Apps', 'http://www.lakeside.example', '', 'Silver', '<p>Supports the student tickets.</p>', '', '', '', 'hello@lakeside.example', '+41 41 765 43 00', 'Seestrasse 5', 'Lucerne', 'LU', 'Switzerland', '6004', 2);

INSERT INTO Maps (mapId, name, description, htmlUrl, imageUrl, sortOrder) VALUES
('M01', 'Congress Centre - Ground Floor', 'Exhibition halls A and B, Main Hall and the registration desk.', 'http://localhost:8080/maps/ground-floor.html', 'http://localhost:8080/maps/ground-floor.png', 1),
('M02', 'Congress Centre - First Floor', 'Rooms A and B.', 'http://localhost:8080/maps/first-floor.html', 'http://localhost:8080/maps/first-floor.png', 2);

INSERT INTO Landmarks (landmarkId, type, x, y, radius, mapId, name, description, tableReference, tableId, sortOrder) VALUES
('L01', 'Booth', 120, 80, 15, 'M01', 'Booth 101', 'Alpine Data AG', 'Exhibitors', 'X01', 1),
('L02', 'Booth', 160, 80, 15, 'M01', 'Booth 102', 'Lakeside Apps', 'Exhibitors', 'X02', 2),
('L03', 'Booth', 320, 90, 15, 'M01', 'Booth 201', 'Badge Print GmbH', 'Exhibitors', 'X03', 3),
('L04', 'Room', 250, 300, 60, 'M01', 'Main Hall', 'Keynotes and panels', 'Events', 'E02', 4),
('L05', 'Room', 100, 120, 40, 'M02', 'Room A', 'Talks', 'Events', 'E03', 5),
('L06', 'Stand', 60, 220, 20, 'M01', 'Alpine Data Lounge', 'Gold sponsor lounge', 'Sponsor', 'P01', 6),
('L07', 'Desk', 40, 40, 20, 'M01', 'Registration', 'Badges and information', 'InfoBooth', 'I01', 7);

INSERT INTO InfoBooths (infoBoothId, title, content, AndroidUrl, category, type, publish, sortOrder) VALUES
('I01', 'Registration Desk', '<p>Open daily from 07:30 to 18:00 in the foyer.</p>', '', 'Help', 'Desk', 1, 1),
('I02', 'Wi-Fi Access', '<p>Network: InfoShare, password: summit2026.</p>', '', 'Help', 'Info', 1, 2),
('I03', 'Shuttle Bus Times', '<p>Shuttles leave Davos Platz station every 20 minutes from 07:30.</p>', '', 'Travel', 'Info', 1, 3);

INSERT INTO BannerAds (bannerAdId, category, title, company, type, link, smallImageUrl, mediumImageUrl, largeImageUrl, rotateInterval, bannerType, Additional1, sortOrder) VALUES
('B01', '', 'Alpine Data: data for mobile teams', 'Alpine Data AG', 'Image', 'http://www.alpinedata.example', 'http://localhost:8080/images/banner-alpine.png', '', '', 5, 'Home', 'Home', 1),
('B02', '', 'Northwind Cloud: hosted in Switzerland', 'Northwind Cloud', 'Image', 'http://www.northwind.example', 'http://localhost:8080/images/banner-northwind.png', '', '', 5, 'Home', 'Home', 2),
('B03', 'Splash', 'Welcome to InfoShare', 'InfoShare', 'Image', '', '', 'http://localhost:8080/images/splash.png', '', 3, 'Splash', 'Splash', 1),
('B04', 'Tracks', 'Clearview Design', 'Clearview Design', 'Image', 'http://www.clearview.example', 'http://localhost:8080/images/banner-clearview.png', '', '', 5, 'Tracks', 'Tracks', 1);

INSERT INTO Gallerys (galleryId, title, sortOrder) VALUES
('G01', 'Opening Day', 1);

INSERT INTO Photos (photoId, galleryId, smallImageUrl, mediumImageUrl, largeImageUrl, description, comment, status, sortOrder) VALUES
('PH01', 'G01', 'http://localhost:8080/photos/keynote-s.jpg', 'http://localhost:8080/photos/keynote-m.jpg', 'http://localhost:8080/photos/keynote-l.jpg', 'Opening keynote', 'Full house in the Main Hall', 'Approved', 1),
('PH02', 'G01', 'http://localhost:8080/photos/foyer-s.jpg', 'http://localhost:8080/photos/foyer-m.jpg', 'http://localhost:8080/photos/foyer-l.jpg', 'Coffee in the foyer', '', 'Approved', 2),
('PH03', 'G01', '', 'http://localhost:8080/photos/pending-m.jpg', '', 'Waiting for review', '', 'Pending', 3);

INSERT INTO Videos (videoId, iPhoneUrl, AndroidUrl, BlackBerryUrl, WP7Url, websiteUrl, categoryType, categoryOrder, title, description, duration, imageUrl, sortOrder) VALUES
('VD01', '', 'http://localhost:8080/videos/welcome.mp4', '', '', '', 'Highlights', 1, 'Welcome to Davos', 'A short welcome from the organisers.', 95, '', 1),
('VD02', '', 'http://localhost:8080/videos/keynote.mp4', '', '', '', 'Keynotes', 2, 'Opening Keynote (full)', 'Anna Keller''s opening keynote.', 3725, '', 2);

INSERT INTO Literals (literalId, literalKey, AndroidStr) VALUES
('LIT01', 'shareSubject', 'InfoShare Winter Summit 2026'),
('LIT02', 'shareBody', 'I am at the InfoShare Winter Summit in Davos, 14-18 December 2026. Join me!'),
('LIT03', 'shareAddress', ''),
('LIT04', 'gameInstructionsRulesHTML', '<html><body><h3>Booth game</h3><p>Scan the QR code at every marked booth to win a prize.</p></body></html>'),
('LIT05', 'interactiveMapId', 'M01'),
('LIT06', 'twitterHashCode', '#InfoShare26'),
('LIT07', 'twitterTweetTags', '#InfoShare26 #Davos');

INSERT INTO Articles (articleId, title, pubDate, link, description, sortOrder) VALUES
('AR01', 'Programme published', '2026-11-02', 'http://www.infoshare.example/news/programme', '<p>The full programme of the summit is online.</p>', 1),
('AR02', 'Workshop places filling up', '2026-11-20', 'http://www.infoshare.example/news/workshops', '<p>Register early: each workshop takes 30 people.</p>', 2),
('AR03', 'Shuttle service from Davos Platz', '2026-12-01', 'http://www.infoshare.example/news/shuttle', '<p>Free shuttles run all week.</p>', 3);

INSERT INTO Surveys (surveyId, title, type, sortOrder) VALUES
('SV01', 'Conference Feedback', 'Survey', 1),
('SV02', 'Session Feedback', 'Survey', 2),
('SV03', 'Favourite Track', 'Poll', 3),
('SV04', 'Was this session useful?', 'Poll', 4);

INSERT INTO SurveyQuestions (surveyQuestionId, surveyId, question, type, sortOrder) VALUES
('Q01', 'SV01', 'How would you rate the conference overall?', 'RADIO_BUTTONS', 1),
('Q02', 'SV01', 'Which days did you attend?', 'CHECK_BOXES', 2),
('Q03', 'SV01', 'What should we improve next year?', 'OPEN_ENDED', 3),
('Q04', 'SV02', 'How would you rate this session?', 'RADIO_BUTTONS', 1),
('Q05', 'SV02', 'Comments for the speaker', 'OPEN_ENDED', 2),
('Q06', 'SV03', 'Which track do you enjoy most?', 'RADIO_BUTTONS', 1),
('Q07', 'SV04', 'Was this session useful to you?', 'RADIO_BUTTONS', 1);

INSERT INTO SurveyAnswers (surveyAnswerId, surveyQuestionId, title, sortOrder) VALUES
('Q01-A1', 'Q01', 'Excellent', 1),
('Q01-A2', 'Q01', 'Good', 2),
('Q01-A3', 'Q01', 'Fair', 3),
('Q01-A4', 'Q01', 'Poor', 4),
('Q02-A1', 'Q02', 'Monday', 1),
('Q02-A2', 'Q02', 'Tuesday', 2),
('Q02-A3', 'Q02', 'Wednesday', 3),
('Q02-A4', 'Q02', 'Thursday', 4),
('Q02-A5', 'Q02', 'Friday', 5),
('Q04-A1', 'Q04', 'Excellent', 1),
('Q04-A2', 'Q04', 'Good', 2),
('Q04-A3', 'Q04', 'Fair', 3),
('Q04-A4', 'Q04', 'Poor', 4),
('Q06-A1', 'Q06', 'Keynotes', 1),
('Q06-A2', 'Q06', 'Development', 2),
('Q06-A3', 'Q06', 'Workshops', 3),
('Q07-A1', 'Q07', 'Yes', 1),
('Q07-A2', 'Q07', 'No', 2);

-- eventId '' = a general survey or poll.
INSERT INTO SurveySessions (surveySessionId, surveyId, eventId, sortOrder) VALUES
('SS01', 'SV01', '', 1),
('SS02', 'SV02', 'E03', 2),
('SS03', 'SV03', '', 3),
('SS04', 'SV04', 'E08', 4),
('SS05', 'SV02', 'E06', 5);

-- tableName '' = a general speak-out.
INSERT INTO SpeakOuts (speakOutId, attendeeId, content, sentTime, tableName, tableId) VALUES
('SO01', 'A01', 'Great opening keynote!', 1797239100, '', ''),
('SO02', 'A02', 'Anyone up for lunch near Room A?', 1797334800, '', ''),
('SO03', 'A03', 'The accessibility workshop was excellent.', 1797345900, 'Events', 'E07');

-- the forgotten password screen takes only addresses whose top-level domain has 2-4
-- letters (".example" has 7), so one attendee has a ".test" address.
UPDATE Attendees SET email = 'sara.lindqvist@unibas.test' WHERE attendeeId = 'A07';

-- the Foyer, where only E01 takes place, as a landmark of the ground floor; the
-- venue's right button opens its AndroidUrl (here the ground floor's map page).
INSERT INTO Landmarks (landmarkId, type, x, y, radius, mapId, name, description, tableReference, tableId, sortOrder) VALUES
('L08', 'Room', 80, 150, 30, 'M01', 'Foyer', 'Registration and coffee', 'Events', 'E01', 8);
UPDATE Venues SET AndroidUrl = 'http://localhost:8080/maps/ground-floor.html' WHERE venueId = 'V01';
-- speaker photos and company logos that the server serves from files/images. S03's photo
-- and X03's logo are not there (404): the app keeps its default image. S07 has no bio and no session.
INSERT INTO Speakers (speakerId, firstName, lastName, title, company, email, description, mediumImageUrl, largeImageUrl, sortOrder) VALUES
('S07', 'Paul', 'Roth', 'Editor', 'Tech Weekly', 'paul.roth@techweekly.example', '', '', '', 0);
UPDATE Speakers SET mediumImageUrl = 'http://localhost:8080/images/speaker-anna-keller.png', largeImageUrl = 'http://localhost:8080/images/speaker-anna-keller.png' WHERE speakerId = 'S01';
UPDATE Speakers SET mediumImageUrl = 'http://localhost:8080/images/speaker-marco-bianchi.png', largeImageUrl = 'http://localhost:8080/images/speaker-marco-bianchi.png' WHERE speakerId = 'S02';
UPDATE Speakers SET mediumImageUrl = 'http://localhost:8080/images/speaker-sofia-martins.png', largeImageUrl = 'http://localhost:8080/images/speaker-sofia-martins.png' WHERE speakerId = 'S03';
UPDATE Sponsors SET imageUrl = 'http://localhost:8080/images/logo-alpine-data.png' WHERE sponsorId = 'P01';
UPDATE Sponsors SET imageUrl = 'http://localhost:8080/images/logo-northwind.png' WHERE sponsorId = 'P02';
UPDATE Sponsors SET imageUrl = 'http://localhost:8080/images/logo-clearview.png' WHERE sponsorId = 'P03';
UPDATE Exhibitors SET imageUrl = 'http://localhost:8080/images/logo-alpine-data.png' WHERE exhibitorId = 'X01';
UPDATE Exhibitors SET imageUrl = 'http://localhost:8080/images/logo-lakeside.png' WHERE exhibitorId = 'X02';
UPDATE Exhibitors SET imageUrl = 'http://localhost:8080/images/badge-print.png' WHERE exhibitorId = 'X03';
UPDATE Exhibitors SET imageUrl = 'http://localhost:8080/images/logo-northwind.png' WHERE exhibitorId = 'X04';

-- the page of the "Conference Info" web component (its SettingKey)
INSERT INTO Literals (literalId, literalKey, AndroidStr) VALUES
('LIT16', 'conferenceInfoHTML', '<html><body><h2>InfoShare Winter Summit</h2><p>Congress Centre Davos, 14-18 December 2026.</p></body></html>');

-- the map's exhibitor search returns the _id of the exhibitor's landmark: Lakeside's landmark gets
-- an _id other than the exhibitor's, so that a mix-up of the two shows.
UPDATE Landmarks SET _id = 20 WHERE landmarkId = 'L02';
