#!/usr/bin/env bash
# Installs MariaDB where it is missing, starts it where it is not running, and creates the database
# db_branovel, its schema and the account branovel. Safe to run again.
set -eu
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server
fi
# The server writes values such as blocked = 'false' into boolean columns, which strict mode refuses.
printf '[mysqld]\nsql_mode = ""\n' > /etc/mysql/mariadb.conf.d/99-branovel.cnf
if ! mysqladmin ping --silent >/dev/null 2>&1; then
    service mariadb start
fi
mysql <<'SQL'
CREATE DATABASE IF NOT EXISTS db_branovel;
CREATE USER IF NOT EXISTS 'branovel'@'localhost' IDENTIFIED BY '<db-password>';
GRANT ALL PRIVILEGES ON db_branovel.* TO 'branovel'@'localhost';
SET GLOBAL sql_mode = '';
SQL
mysql db_branovel < src/main/resources/db/schema.sql
