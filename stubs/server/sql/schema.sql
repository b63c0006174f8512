-- Tables of the backend stand-in (stubs/server), one per entity of /work/shared/ENDPOINTS.md §10.
-- Run by StubServer on a fresh in-memory H2 database (MODE=MySQL; note: in that mode || is OR, use CONCAT).
-- Conventions: money and quantities DECIMAL(12,2); flags INT 0/1; days DATE (served as yyyy-MM-dd);
-- moments TIMESTAMP (served as yyyy-MM-dd HH:mm:ss); months VARCHAR(7) yyyy-MM.
-- Every row that belongs to a shop has a `shop` column; the rest are global lookups.

-- shop: profile, running totals and parameters (findParam/editParam) in one row
CREATE TABLE shop (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(100) NOT NULL DEFAULT '',      -- shop name (login title)
    alias VARCHAR(50) NOT NULL DEFAULT '',
    actitle VARCHAR(100) NOT NULL DEFAULT '',    -- licence name (editShop sends it as title)
    uno VARCHAR(50) NOT NULL DEFAULT '',         -- licence number (editShop: gid)
    market VARCHAR(100) NOT NULL DEFAULT '',
    manager VARCHAR(50) NOT NULL DEFAULT '',
    phone VARCHAR(30) NOT NULL DEFAULT '',       -- editShop: contact
    province VARCHAR(30) NOT NULL DEFAULT '',
    city VARCHAR(30) NOT NULL DEFAULT '',
    county VARCHAR(30) NOT NULL DEFAULT '',
    address VARCHAR(200) NOT NULL DEFAULT '',
    certimg VARCHAR(200) NOT NULL DEFAULT '',    -- licence image path (trace views)
    gross DECIMAL(12,2) NOT NULL DEFAULT 0,
    sgross DECIMAL(12,2) NOT NULL DEFAULT 0,
    gcost DECIMAL(12,2) NOT NULL DEFAULT 0,      -- debt, may be negative
    sgcost DECIMAL(12,2) NOT NULL DEFAULT 0,     -- prepaid
    bcoin DECIMAL(12,2) NOT NULL DEFAULT 0,      -- cash float
    accountime VARCHAR(10) NOT NULL DEFAULT '0', -- day-cutoff hour, GMT+8 (actime/acctime/from)
    bdeposit DECIMAL(12,2) NOT NULL DEFAULT 0,   -- big basket deposit
    sdeposit DECIMAL(12,2) NOT NULL DEFAULT 0,   -- small basket deposit
    bweight DECIMAL(12,2) NOT NULL DEFAULT 0,
    sweight DECIMAL(12,2) NOT NULL DEFAULT 0,
    pword VARCHAR(20) NOT NULL DEFAULT '',       -- price password (editParam: pkey)
    zero INT NOT NULL DEFAULT 0                  -- 1 = daily zeroing (editParam: iszero)
);

-- manager: login accounts; phone is the login name the app sends as account
CREATE TABLE manager (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    phone VARCHAR(30) NOT NULL DEFAULT '',
    title VARCHAR(50) NOT NULL DEFAULT '',
    pword VARCHAR(50) NOT NULL DEFAULT '',
    isuper INT NOT NULL DEFAULT 0,               -- 1 = super admin
    isfrozen INT NOT NULL DEFAULT 0              -- 1 = locked
);

-- worker: staff (member/workid/worker)
CREATE TABLE worker (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    name VARCHAR(50) NOT NULL DEFAULT '',
    phone VARCHAR(30) NOT NULL DEFAULT '',
    address VARCHAR(200) NOT NULL DEFAULT '',
    icard VARCHAR(30) NOT NULL DEFAULT '',
    sex VARCHAR(4) NOT NULL DEFAULT '男',
    islock INT NOT NULL DEFAULT 0
);

-- customer (user): balance = inidebt + open sale bills (debt rows isin 1), computed when read
CREATE TABLE customer (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    memid INT NOT NULL DEFAULT 0,                -- member id, the mem/memid filter of sale lists
    title VARCHAR(100) NOT NULL DEFAULT '',      -- alias shown in lists
    phone VARCHAR(30) NOT NULL DEFAULT '',
    actitle VARCHAR(100) NOT NULL DEFAULT '',
    uno VARCHAR(50) NOT NULL DEFAULT '',
    manager VARCHAR(50) NOT NULL DEFAULT '',
    address VARCHAR(200) NOT NULL DEFAULT '',
    province VARCHAR(30) NOT NULL DEFAULT '',
    city VARCHAR(30) NOT NULL DEFAULT '',
    county VARCHAR(30) NOT NULL DEFAULT '',
    certimg VARCHAR(200) NOT NULL DEFAULT '',
    sort INT NOT NULL DEFAULT 0,
    isround INT NOT NULL DEFAULT 0,
    iszero INT NOT NULL DEFAULT 0,
    ishow INT NOT NULL DEFAULT 1,                -- 1 shown / 0 hidden (= listUser's ishow param)
    islock INT NOT NULL DEFAULT 0,
    inidebt DECIMAL(12,2) NOT NULL DEFAULT 0     -- opening debt still owed
);

-- orduser: second-level receivers of a customer (ouser/ouid)
CREATE TABLE orduser (
    id INT AUTO_INCREMENT PRIMARY KEY,
    rid INT NOT NULL,                            -- customer id
    title VARCHAR(50) NOT NULL DEFAULT '',       -- showOrduser sends it as name
    phone VARCHAR(30) NOT NULL DEFAULT '',
    ishare INT NOT NULL DEFAULT 0                -- posted as ishow
);

-- supplier: balance = inidebt + open purchase bills (debt rows isin 0)
CREATE TABLE supplier (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    memid INT NOT NULL DEFAULT 0,
    title VARCHAR(100) NOT NULL DEFAULT '',      -- suptitle/sutitle
    phone VARCHAR(30) NOT NULL DEFAULT '',
    actitle VARCHAR(100) NOT NULL DEFAULT '',
    uno VARCHAR(50) NOT NULL DEFAULT '',
    manager VARCHAR(50) NOT NULL DEFAULT '',
    address VARCHAR(200) NOT NULL DEFAULT '',
    province VARCHAR(30) NOT NULL DEFAULT '',
    city VARCHAR(30) NOT NULL DEFAULT '',
    county VARCHAR(30) NOT NULL DEFAULT '',
    ismain INT NOT NULL DEFAULT 0,               -- 0/1/2
    ispre INT NOT NULL DEFAULT 0,                -- pre-order supplier
    sort INT NOT NULL DEFAULT 0,
    ishow INT NOT NULL DEFAULT 1,
    islock INT NOT NULL DEFAULT 0,
    inidebt DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- style: product categories of a shop (id 0 is the app's "all")
CREATE TABLE style (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    style VARCHAR(50) NOT NULL DEFAULT '',
    img VARCHAR(200) NOT NULL DEFAULT '',
    ishow INT NOT NULL DEFAULT 1,
    shownum INT NOT NULL DEFAULT 0
);

-- global lookups: other income/expense kinds, work-log kinds, image-library kinds, listname (品相) prefixes
CREATE TABLE dailystyle (id INT AUTO_INCREMENT PRIMARY KEY, style VARCHAR(50) NOT NULL DEFAULT '');
CREATE TABLE logstyle (id INT AUTO_INCREMENT PRIMARY KEY, style VARCHAR(50) NOT NULL DEFAULT '');
CREATE TABLE imgstyle (id INT AUTO_INCREMENT PRIMARY KEY, style VARCHAR(50) NOT NULL DEFAULT '');
CREATE TABLE listname (id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(50) NOT NULL DEFAULT '');

-- prodimg: global product-image library
CREATE TABLE prodimg (
    id INT AUTO_INCREMENT PRIMARY KEY,
    title VARCHAR(100) NOT NULL DEFAULT '',
    img VARCHAR(200) NOT NULL DEFAULT '',        -- relative path under the server's base
    style INT NOT NULL DEFAULT 0                 -- imgstyle id
);

-- product: a shop's catalogue entry (prodid, ptitle, pimg)
CREATE TABLE product (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    title VARCHAR(100) NOT NULL DEFAULT '',
    listname VARCHAR(50) NOT NULL DEFAULT '',
    styleid INT NOT NULL DEFAULT 0,
    size VARCHAR(50) NOT NULL DEFAULT '',        -- purchase size text
    unit VARCHAR(20) NOT NULL DEFAULT '',
    pnum DECIMAL(12,2) NOT NULL DEFAULT 0,
    storeway INT NOT NULL DEFAULT 0,             -- 1 frozen
    exday INT NOT NULL DEFAULT 0,
    shownum INT NOT NULL DEFAULT 0,
    showprice INT NOT NULL DEFAULT 1,
    img VARCHAR(200) NOT NULL DEFAULT '',
    bcode VARCHAR NOT NULL DEFAULT '',              -- base64 barcode JPEG
    memo VARCHAR(200) NOT NULL DEFAULT '',
    isup INT NOT NULL DEFAULT 1,                 -- on sale
    islock INT NOT NULL DEFAULT 0,
    linkids VARCHAR(200) NOT NULL DEFAULT ''     -- "supid-linkid,..."
);

-- prosize: sale specs of a product; sale/order posts send prosize.id as sizeid
CREATE TABLE prosize (
    id INT AUTO_INCREMENT PRIMARY KEY,
    prodid INT NOT NULL,
    sizeid INT NOT NULL DEFAULT 5,               -- 1 整件·整件 2 整件·计量 3 小包装·整件 4 小包装·计量 5 散装
    salsize VARCHAR(50) NOT NULL DEFAULT '',
    price DECIMAL(12,2) NOT NULL DEFAULT 0,
    ounit VARCHAR(50) NOT NULL DEFAULT '',       -- order units "a,b"
    unit VARCHAR(20) NOT NULL DEFAULT '',
    comm VARCHAR(50) NOT NULL DEFAULT '',
    threshold DECIMAL(12,2) NOT NULL DEFAULT 0,
    weight DECIMAL(12,2) NOT NULL DEFAULT 0,
    ishow INT NOT NULL DEFAULT 1
);

-- prodprice: a product's prices per day (listPrice yesterday/today, defineAllPrice)
CREATE TABLE prodprice (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    prodid INT NOT NULL,
    pdate DATE NOT NULL,
    zj DECIMAL(12,2) NOT NULL DEFAULT 0,         -- whole, per piece
    zjd DECIMAL(12,2) NOT NULL DEFAULT 0,        -- whole, metered
    bzj DECIMAL(12,2) NOT NULL DEFAULT 0,        -- small pack
    bzd DECIMAL(12,2) NOT NULL DEFAULT 0,        -- small pack, metered
    szj DECIMAL(12,2) NOT NULL DEFAULT 0         -- bulk
);

-- link: a supplier's product that shop products can be linked to (linkid)
CREATE TABLE link (
    id INT AUTO_INCREMENT PRIMARY KEY,
    supid INT NOT NULL,
    prodid INT NOT NULL DEFAULT 0,
    title VARCHAR(100) NOT NULL DEFAULT '',
    listname VARCHAR(50) NOT NULL DEFAULT '',
    img VARCHAR(200) NOT NULL DEFAULT ''
);

-- preeord: products pre-stored for a supplier's purchase orders
CREATE TABLE preeord (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    supid INT NOT NULL,
    prodid INT NOT NULL,
    linkid INT NOT NULL DEFAULT 0,
    unit VARCHAR(20) NOT NULL DEFAULT '',
    size VARCHAR(50) NOT NULL DEFAULT '',
    memo VARCHAR(200) NOT NULL DEFAULT '',
    onum DECIMAL(12,2) NOT NULL DEFAULT 0
);

-- ord: customer order lines (ordid)
CREATE TABLE ord (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    userid INT NOT NULL,
    memid INT NOT NULL DEFAULT 0,
    ouser INT NOT NULL DEFAULT 0,
    prodid INT NOT NULL DEFAULT 0,
    sizeid INT NOT NULL DEFAULT 0,               -- prosize id
    title VARCHAR(100) NOT NULL DEFAULT '',
    unit VARCHAR(20) NOT NULL DEFAULT '',
    size VARCHAR(50) NOT NULL DEFAULT '',
    num DECIMAL(12,2) NOT NULL DEFAULT 0,
    casenum DECIMAL(12,2) NOT NULL DEFAULT 0,
    rnum DECIMAL(12,2) NOT NULL DEFAULT 0,
    price DECIMAL(12,2) NOT NULL DEFAULT 0,
    amount DECIMAL(12,2) NOT NULL DEFAULT 0,
    mfee DECIMAL(12,2) NOT NULL DEFAULT 0,
    memo VARCHAR(200) NOT NULL DEFAULT '',
    ordtime DATE NOT NULL,
    suptime DATE NOT NULL,                       -- sorting/delivery day (posted as buytime)
    isdo INT NOT NULL DEFAULT 0,                 -- 1 = turned into a sale line
    islack INT NOT NULL DEFAULT 0,
    manaid INT NOT NULL DEFAULT 0
);

-- probuy: sale lines (buyid/saleid); a customer's lines of one business day make one debt row
CREATE TABLE probuy (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    debtid INT NOT NULL DEFAULT 0,
    userid INT NOT NULL,
    memid INT NOT NULL DEFAULT 0,
    ouser INT NOT NULL DEFAULT 0,
    ordid INT NOT NULL DEFAULT 0,
    prodid INT NOT NULL DEFAULT 0,
    sizeid INT NOT NULL DEFAULT 0,               -- prosize id
    title VARCHAR(100) NOT NULL DEFAULT '',
    salsize VARCHAR(50) NOT NULL DEFAULT '',
    unit VARCHAR(20) NOT NULL DEFAULT '',
    num DECIMAL(12,2) NOT NULL DEFAULT 0,
    casenum DECIMAL(12,2) NOT NULL DEFAULT 0,
    price DECIMAL(12,2) NOT NULL DEFAULT 0,
    curprice DECIMAL(12,2) NOT NULL DEFAULT 0,
    amount DECIMAL(12,2) NOT NULL DEFAULT 0,
    mfee DECIMAL(12,2) NOT NULL DEFAULT 0,
    memo VARCHAR(200) NOT NULL DEFAULT '',
    buytime DATE NOT NULL,
    ordtime DATE,
    bnum INT NOT NULL DEFAULT 0,                 -- big baskets
    snum INT NOT NULL DEFAULT 0,                 -- small baskets
    isdel INT NOT NULL DEFAULT 0,
    islack INT NOT NULL DEFAULT 0,
    isback INT NOT NULL DEFAULT 0,
    manaid INT NOT NULL DEFAULT 0,
    ctime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- debt: one bill per customer (isin 1) or supplier (isin 0) per business day (debtid/myid)
-- amount = bill total; camount = paid; salyh = discount; debt = still owed; wx/zfb/xj/qt = paid per channel
CREATE TABLE debt (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    isin INT NOT NULL DEFAULT 1,                 -- 1 sale (receivable) / 0 purchase (payable)
    userid INT NOT NULL,                         -- customer id or supplier id, by isin
    dtime DATE NOT NULL,                         -- business day (buytime/ordtime)
    ordnum VARCHAR(30) NOT NULL DEFAULT '',      -- bill number
    amount DECIMAL(12,2) NOT NULL DEFAULT 0,
    camount DECIMAL(12,2) NOT NULL DEFAULT 0,
    salyh DECIMAL(12,2) NOT NULL DEFAULT 0,
    debt DECIMAL(12,2) NOT NULL DEFAULT 0,
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    qt DECIMAL(12,2) NOT NULL DEFAULT 0,
    agfee DECIMAL(12,2) NOT NULL DEFAULT 0,      -- carrying fee of the day
    bafee DECIMAL(12,2) NOT NULL DEFAULT 0,      -- auction fee of the day
    weight DECIMAL(12,2) NOT NULL DEFAULT 0,
    isclose INT NOT NULL DEFAULT 0,              -- 1 closed (settled or written off)
    ishow INT NOT NULL DEFAULT 1,                -- 0 = flagged row, no pay action
    iscon INT NOT NULL DEFAULT 0,
    memo VARCHAR(200) NOT NULL DEFAULT '',
    manaid INT NOT NULL DEFAULT 0
);

-- pay: money movements against debt rows (debtid 0 = opening debt)
CREATE TABLE pay (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    debtid INT NOT NULL DEFAULT 0,
    isin INT NOT NULL DEFAULT 1,                 -- 1 received / 0 paid out
    userid INT NOT NULL DEFAULT 0,
    name VARCHAR(100) NOT NULL DEFAULT '',       -- party name at the time
    dtime DATE NOT NULL,                         -- day of the bill paid
    actime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    qt DECIMAL(12,2) NOT NULL DEFAULT 0,
    debt DECIMAL(12,2) NOT NULL DEFAULT 0,       -- total of the four channels
    memo VARCHAR(200) NOT NULL DEFAULT '',
    manaid INT NOT NULL DEFAULT 0
);

-- eord: purchase order / receipt lines (eordid), temp purchases included
CREATE TABLE eord (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    debtid INT NOT NULL DEFAULT 0,
    supid INT NOT NULL,
    prodid INT NOT NULL DEFAULT 0,
    linkid INT NOT NULL DEFAULT 0,
    sizeid INT NOT NULL DEFAULT 0,
    title VARCHAR(100) NOT NULL DEFAULT '',
    unit VARCHAR(20) NOT NULL DEFAULT '',
    size VARCHAR(50) NOT NULL DEFAULT '',        -- comm
    onum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- ordered
    rnum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- received
    cnum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- confirmed
    num DECIMAL(12,2) NOT NULL DEFAULT 0,
    price DECIMAL(12,2) NOT NULL DEFAULT 0,
    amount DECIMAL(12,2) NOT NULL DEFAULT 0,
    afee DECIMAL(12,2) NOT NULL DEFAULT 0,
    count DECIMAL(12,2) NOT NULL DEFAULT 0,
    memo VARCHAR(200) NOT NULL DEFAULT '',
    batch VARCHAR(50) NOT NULL DEFAULT '',
    ordtime DATE NOT NULL,
    buytime DATE,
    isdo INT NOT NULL DEFAULT 0,
    ispay INT NOT NULL DEFAULT 0,
    isback INT NOT NULL DEFAULT 0,
    ispre INT NOT NULL DEFAULT 0,
    istemp INT NOT NULL DEFAULT 0,
    manaid INT NOT NULL DEFAULT 0
);

-- stock: per product per business day
CREATE TABLE stock (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    prodid INT NOT NULL,
    ptitle VARCHAR(100) NOT NULL DEFAULT '',
    stime DATE NOT NULL,
    ynum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- previous day
    tpur DECIMAL(12,2) NOT NULL DEFAULT 0,       -- purchased today
    tsale DECIMAL(12,2) NOT NULL DEFAULT 0,      -- sold today
    tnum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- book stock
    cnum DECIMAL(12,2) NOT NULL DEFAULT 0,       -- counted
    rnum DECIMAL(12,2) NOT NULL DEFAULT 0,
    loss DECIMAL(12,2) NOT NULL DEFAULT 0,
    isloss INT NOT NULL DEFAULT 0                -- 1 = loss booked for this day
);

-- daily: other income / expense
CREATE TABLE daily (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    isin INT NOT NULL DEFAULT 0,                 -- 1 income / 0 expense
    styleid INT NOT NULL DEFAULT 0,              -- dailystyle id
    supid INT NOT NULL DEFAULT 0,
    content VARCHAR(200) NOT NULL DEFAULT '',
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    qt DECIMAL(12,2) NOT NULL DEFAULT 0,
    coin DECIMAL(12,2) NOT NULL DEFAULT 0,       -- sum of the four
    dtime DATE NOT NULL,                         -- business day
    actime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    active INT NOT NULL DEFAULT 1,               -- 0 = voided
    manaid INT NOT NULL DEFAULT 0
);

-- salary: a worker's payroll of one month (sid)
CREATE TABLE salary (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    workid INT NOT NULL,
    name VARCHAR(50) NOT NULL DEFAULT '',
    stime VARCHAR(7) NOT NULL,                   -- yyyy-MM
    basefee DECIMAL(12,2) NOT NULL DEFAULT 0,
    days DECIMAL(12,2) NOT NULL DEFAULT 0,
    mq DECIMAL(12,2) NOT NULL DEFAULT 0,         -- full-attendance bonus
    bt DECIMAL(12,2) NOT NULL DEFAULT 0,         -- allowance
    acfee DECIMAL(12,2) NOT NULL DEFAULT 0,      -- due
    prefee DECIMAL(12,2) NOT NULL DEFAULT 0,     -- advances
    paynum DECIMAL(12,2) NOT NULL DEFAULT 0,     -- paid out
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    qt DECIMAL(12,2) NOT NULL DEFAULT 0,
    memo VARCHAR(200) NOT NULL DEFAULT '',
    iscal INT NOT NULL DEFAULT 0,
    actime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    manaid INT NOT NULL DEFAULT 0
);

-- prepay: salary advances (oldid)
CREATE TABLE prepay (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    workid INT NOT NULL,
    name VARCHAR(50) NOT NULL DEFAULT '',
    pretime VARCHAR(7) NOT NULL,                 -- yyyy-MM
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    qt DECIMAL(12,2) NOT NULL DEFAULT 0,
    prefee DECIMAL(12,2) NOT NULL DEFAULT 0,     -- sum of the four
    memo VARCHAR(200) NOT NULL DEFAULT '',
    actime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    manaid INT NOT NULL DEFAULT 0
);

-- cashcount: counted cash / WeChat / Alipay of a business day (listDdz pdXj/pdWx/pdZfb)
CREATE TABLE cashcount (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    ddzdate DATE NOT NULL,
    xj DECIMAL(12,2) NOT NULL DEFAULT 0,
    wx DECIMAL(12,2) NOT NULL DEFAULT 0,
    zfb DECIMAL(12,2) NOT NULL DEFAULT 0,
    sumcoin DECIMAL(12,2) NOT NULL DEFAULT 0,
    actime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,
    manaid INT NOT NULL DEFAULT 0
);

-- notes: work log
CREATE TABLE notes (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    style VARCHAR(50) NOT NULL DEFAULT '',       -- logstyle text
    commen VARCHAR(500) NOT NULL DEFAULT '',
    manager VARCHAR(50) NOT NULL DEFAULT '',     -- writer's name
    ntime TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

-- checkcorp: inspection companies (corpid)
CREATE TABLE checkcorp (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    title VARCHAR(100) NOT NULL DEFAULT '',
    uno VARCHAR(50) NOT NULL DEFAULT '',
    manager VARCHAR(50) NOT NULL DEFAULT '',
    phone VARCHAR(30) NOT NULL DEFAULT '',
    address VARCHAR(200) NOT NULL DEFAULT '',
    logo VARCHAR(200) NOT NULL DEFAULT '',       -- relative image paths
    mark VARCHAR(200) NOT NULL DEFAULT ''
);

-- pcheck: inspection reports of a product; corp fields come from checkcorp
CREATE TABLE pcheck (
    id INT AUTO_INCREMENT PRIMARY KEY,
    shop INT NOT NULL,
    prodid INT NOT NULL,
    corpid INT NOT NULL DEFAULT 0,
    cno VARCHAR(50) NOT NULL DEFAULT '',
    channel VARCHAR(50) NOT NULL DEFAULT '',
    title VARCHAR(100) NOT NULL DEFAULT '',
    type VARCHAR(50) NOT NULL DEFAULT '',
    item VARCHAR(100) NOT NULL DEFAULT '',
    way VARCHAR(50) NOT NULL DEFAULT '',
    obj VARCHAR(100) NOT NULL DEFAULT '',
    ophone VARCHAR(30) NOT NULL DEFAULT '',
    oaddress VARCHAR(200) NOT NULL DEFAULT '',
    num VARCHAR(50) NOT NULL DEFAULT '',
    state VARCHAR(50) NOT NULL DEFAULT '',
    rate VARCHAR(50) NOT NULL DEFAULT '',
    result VARCHAR(100) NOT NULL DEFAULT '',
    rtime VARCHAR(20) NOT NULL DEFAULT '',
    ctime VARCHAR(20) NOT NULL DEFAULT '',
    qcode VARCHAR NOT NULL DEFAULT ''               -- base64 QR image
);

-- image: files served under the base URL (img/seal/mark1.png, img/seal/cert1.jpg, ...): uploads the app sent
CREATE TABLE image (
    path VARCHAR(200) PRIMARY KEY,
    data VARBINARY NOT NULL
);
