-- The tables and columns that the Inventory report and its stock card read.
CREATE TABLE IF NOT EXISTS area (AreaCode VARCHAR(20) PRIMARY KEY, AreaDesc VARCHAR(100));
CREATE TABLE IF NOT EXISTS site (SiteCode VARCHAR(20) PRIMARY KEY, SiteDesc VARCHAR(100), AreaCode VARCHAR(20));
CREATE TABLE IF NOT EXISTS category (CategoryCode VARCHAR(20) PRIMARY KEY, CategoryDesc VARCHAR(100));
CREATE TABLE IF NOT EXISTS itemgroup (ItemGroupCode VARCHAR(20) PRIMARY KEY, ItemGroupDesc VARCHAR(100),
    CategoryCode VARCHAR(20), Inventory INT);
CREATE TABLE IF NOT EXISTS size (SizeCode VARCHAR(20) PRIMARY KEY, SizeDesc VARCHAR(100));
CREATE TABLE IF NOT EXISTS item (ItemCode VARCHAR(20) PRIMARY KEY, InternalCode VARCHAR(20), ItemGroupCode VARCHAR(20),
    ItemDesc VARCHAR(100), ItemSpecs VARCHAR(100), Size VARCHAR(20),
    SellingPrice1 DOUBLE, SellingPrice2 DOUBLE, SellingPrice3 DOUBLE,
    Conversion DOUBLE, Conversion1 DOUBLE, Conversion2 DOUBLE, Conversion3 DOUBLE, Status CHAR(1));
CREATE TABLE IF NOT EXISTS receivingsummary (ReceivingNo VARCHAR(20) PRIMARY KEY, ReceivingDate DATE, SiteCode VARCHAR(20),
    Status CHAR(1));
CREATE TABLE IF NOT EXISTS receiving (ReceivingNo VARCHAR(20),
    ItemCode VARCHAR(20), ReceivedQuantity DOUBLE, CutSize DOUBLE, Unit CHAR(1));
CREATE TABLE IF NOT EXISTS withdrawalsummary (WithdrawalNo VARCHAR(20) PRIMARY KEY, WithdrawalDate DATE, Status CHAR(1));
CREATE TABLE IF NOT EXISTS withdrawal (WithdrawalID INT AUTO_INCREMENT PRIMARY KEY, WithdrawalNo VARCHAR(20),
    ItemCode VARCHAR(20), SiteCodeDetail VARCHAR(20), ReleasedQuantity DOUBLE, CutSize DOUBLE, CutUnit CHAR(1));
CREATE TABLE IF NOT EXISTS withdrawalreturn (ReturnNo VARCHAR(20) PRIMARY KEY, ReturnDate DATE, SiteCode VARCHAR(20),
    Status CHAR(1));
CREATE TABLE IF NOT EXISTS withdrawalreturndetail (ReturnNo VARCHAR(20),
    WithdrawalID INT, Quantity DOUBLE);
-- The report joins system ON 1 = 1, so it holds exactly one row.
CREATE TABLE IF NOT EXISTS system (SystemID INT PRIMARY KEY);
INSERT IGNORE INTO system (SystemID) VALUES (1);
