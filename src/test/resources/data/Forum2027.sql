-- The conference data of the second event of the nested app, InfoShare Spring Forum 2027
-- (Lausanne, 20-21 April 2027), loaded on top of src/main/sql/ConferenceDB.sql by the server
-- stand-in, which offers it as the event "Forum2027" (NestedAppMethods).

INSERT INTO Events (eventId, eventDate, title, location, length, startTime, endTime, description) VALUES
('F01', '2027-04-20', 'Forum Opening', 'Aula', 60, 1808204400, 1808208000, 'Welcome to the Spring Forum.'),
('F02', '2027-04-21', 'Open Data Roundtable', 'Room 1', 60, 1808290800, 1808294400, 'Which data should events share, and how?');

INSERT INTO Attendees (attendeeId, firstName, lastName, company, email, allowPhone, allowEmail, allowMessage) VALUES
('A01', 'Laura', 'Fischer', 'Alpine Data AG', 'laura.fischer@alpinedata.example', 1, 1, 1);

INSERT INTO Literals (literalId, literalKey, AndroidStr) VALUES
('FLIT01', 'shareSubject', 'InfoShare Spring Forum 2027'),
('FLIT02', 'shareBody', 'Meet me at the <b>Spring Forum</b> in Lausanne, 20-21 April 2027.'),
('FLIT03', 'shareAddress', 'friends@forum.example');
