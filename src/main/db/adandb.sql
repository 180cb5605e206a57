-- Schema and fixed data of the asset database adandbase_v8; AdanTimes.java adds the cities and their times.
CREATE TABLE Villes (nom_ville_fr TEXT, nom_ville_ar TEXT);
CREATE TABLE GPS (Ville TEXT, Lat REAL, Long REAL);
CREATE TABLE Adan (Ville TEXT, dateadan TEXT, sobh TEXT, shourouk TEXT, dohr TEXT, asr TEXT, maghrib TEXT, isha TEXT);
CREATE INDEX adan_ville_date ON Adan (Ville, dateadan);
CREATE TABLE adkar_categorie (id INTEGER PRIMARY KEY, name TEXT);
CREATE TABLE adkar (id INTEGER PRIMARY KEY, id_categorie INTEGER, dikr TEXT);
CREATE TABLE coran (id INTEGER PRIMARY KEY, name_eng TEXT, name_ar TEXT);

INSERT INTO adkar_categorie VALUES (1, 'أذكار النوم');
INSERT INTO adkar_categorie VALUES (2, 'أذكار المساء');
INSERT INTO adkar_categorie VALUES (3, 'أذكار الصباح');
INSERT INTO adkar_categorie VALUES (17, 'أذكار الاستيقاظ من النوم');

INSERT INTO adkar (id_categorie, dikr) VALUES (3, 'أصبحنا وأصبح الملك لله، والحمد لله، لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير');
INSERT INTO adkar (id_categorie, dikr) VALUES (3, 'اللهم بك أصبحنا، وبك أمسينا، وبك نحيا، وبك نموت، وإليك النشور');
INSERT INTO adkar (id_categorie, dikr) VALUES (3, 'سبحان الله وبحمده (مائة مرة)');
INSERT INTO adkar (id_categorie, dikr) VALUES (2, 'أمسينا وأمسى الملك لله، والحمد لله، لا إله إلا الله وحده لا شريك له، له الملك وله الحمد وهو على كل شيء قدير');
INSERT INTO adkar (id_categorie, dikr) VALUES (2, 'اللهم بك أمسينا، وبك أصبحنا، وبك نحيا، وبك نموت، وإليك المصير');
INSERT INTO adkar (id_categorie, dikr) VALUES (2, 'أعوذ بكلمات الله التامات من شر ما خلق (ثلاث مرات)');
INSERT INTO adkar (id_categorie, dikr) VALUES (1, 'باسمك اللهم أموت وأحيا');
INSERT INTO adkar (id_categorie, dikr) VALUES (1, 'اللهم قني عذابك يوم تبعث عبادك (ثلاث مرات)');
INSERT INTO adkar (id_categorie, dikr) VALUES (17, 'الحمد لله الذي أحيانا بعد ما أماتنا وإليه النشور');
INSERT INTO adkar (id_categorie, dikr) VALUES (17, 'الحمد لله الذي عافاني في جسدي، ورد علي روحي، وأذن لي بذكره');

INSERT INTO coran VALUES (1, 'Abdul Basit Abdus Samad', 'عبد الباسط عبد الصمد');
INSERT INTO coran VALUES (2, 'Mishary Rashid Alafasy', 'مشاري راشد العفاسي');
INSERT INTO coran VALUES (3, 'Saad Al Ghamdi', 'سعد الغامدي');
INSERT INTO coran VALUES (4, 'Omar Al Qazabri', 'عمر القزابري');
INSERT INTO coran VALUES (5, 'Mahmoud Khalil Al Husary', 'محمود خليل الحصري');
