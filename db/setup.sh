#!/usr/bin/env bash
# Installs MariaDB when it is missing, starts it, and creates the inventory database, its user and tables.
# Run as root: bash db/setup.sh
set -e
cd "$(dirname "$0")"
if ! command -v mariadbd >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS inventory;
    CREATE USER IF NOT EXISTS 'inventory'@'localhost' IDENTIFIED BY 'inventory';
    GRANT ALL ON inventory.* TO 'inventory'@'localhost';"
mariadb inventory < schema.sql
