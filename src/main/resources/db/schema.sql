-- Tables and columns that server/UserManagement.java and server/Login.java use. Rows are changed
-- through updatable result sets, so every table has a primary key.
CREATE TABLE IF NOT EXISTS user (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    nickname VARCHAR(255) NOT NULL,
    password VARCHAR(255) NOT NULL,
    active BOOLEAN NOT NULL DEFAULT TRUE
);

CREATE TABLE IF NOT EXISTS user_profile (
    user_id INT NOT NULL PRIMARY KEY,
    displayname VARCHAR(255),
    name VARCHAR(255),
    vorname VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS user_group (
    id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    description VARCHAR(255) NOT NULL DEFAULT '',
    owner INT NOT NULL
);

CREATE TABLE IF NOT EXISTS user_group_user (
    user_group_id INT NOT NULL,
    user_id INT NOT NULL,
    blocked BOOLEAN NOT NULL DEFAULT FALSE,
    PRIMARY KEY (user_group_id, user_id)
);
