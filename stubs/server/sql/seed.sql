-- Starting data of the backend stand-in: one shop with its staff, parties, catalogue and two days of trade.
-- Rows are inserted without ids, so on the fresh database they get the ids written in the comments.
-- Days are relative to the day the server starts (yesterday / today); the shop's day cutoff is 0 (midnight).

-- shop 1
INSERT INTO shop (title, alias, actitle, uno, market, manager, phone, province, city, county, address,
    gross, sgross, gcost, sgcost, bcoin, accountime, bdeposit, sdeposit, bweight, sweight, pword, zero)
VALUES ('易菜批发 测试店', '易菜', '易菜农产品批发有限公司', '91110106MA0TEST01X', '新发地农产品批发市场', '张经理',
    '13800000001', '北京市', '北京市', '丰台区', '新发地市场A区12号',
    12580.50, 860.00, 3250.00, 500.00, 500.00, '0', 10.00, 5.00, 1.50, 0.80, '8888', 0);

-- managers 1 admin (super), 2 clerk, 3 frozen; password 123456
INSERT INTO manager (shop, phone, title, pword, isuper, isfrozen) VALUES (1, 'admin', '系统管理员', '123456', 1, 0);
INSERT INTO manager (shop, phone, title, pword, isuper, isfrozen) VALUES (1, 'clerk', '收银员小李', '123456', 0, 0);
INSERT INTO manager (shop, phone, title, pword, isuper, isfrozen) VALUES (1, 'frozen', '离职店员', '123456', 0, 1);

-- worker 1
INSERT INTO worker (shop, name, phone, address, icard, sex, islock)
VALUES (1, '王师傅', '13900000001', '北京市丰台区花乡', '110106198001010011', '男', 0);

-- customers 1, 2 (customer 1 still owes 200.00 of opening debt)
INSERT INTO customer (shop, memid, title, phone, actitle, uno, manager, address, province, city, county, sort, inidebt)
VALUES (1, 1001, '好再来饭店', '13700000001', '北京好再来餐饮有限公司', '91110106MA0CUST01A', '刘老板',
    '丰台区南三环西路8号', '北京市', '北京市', '丰台区', 1, 200.00);
INSERT INTO customer (shop, memid, title, phone, actitle, uno, manager, address, province, city, county, sort, inidebt)
VALUES (1, 1002, '鲜丰超市', '13700000002', '北京鲜丰商贸有限公司', '91110106MA0CUST02B', '陈店长',
    '大兴区黄村东大街66号', '北京市', '北京市', '大兴区', 2, 0);

-- orduser 1 (receiver under customer 1)
INSERT INTO orduser (rid, title, phone, ishare) VALUES (1, '好再来后厨', '13700000011', 0);

-- suppliers 10001, 10002, ids of their own range (supplier 10002 is owed 100.00 of opening debt)
INSERT INTO supplier (shop, memid, title, phone, actitle, uno, manager, address, province, city, county, ismain, ispre, sort, inidebt)
VALUES (1, 2001, '寿光蔬菜基地', '13600000001', '寿光市绿源蔬菜合作社', '93370783MA0SUPP01C', '孙主任',
    '寿光市文家街道蔬菜产业园', '山东省', '潍坊市', '寿光市', 1, 1, 1, 0);
INSERT INTO supplier (shop, memid, title, phone, actitle, uno, manager, address, province, city, county, ismain, ispre, sort, inidebt)
VALUES (1, 2002, '张记豆制品', '13600000002', '北京张记豆制品厂', '92110115MA0SUPP02D', '张师傅',
    '大兴区西红门镇工业区3号', '北京市', '北京市', '大兴区', 0, 0, 2, 100.00);

-- product styles 1 蔬菜, 2 豆制品
INSERT INTO style (shop, style, img, ishow, shownum) VALUES (1, '蔬菜', 'img/style/shucai.png', 1, 1);
INSERT INTO style (shop, style, img, ishow, shownum) VALUES (1, '豆制品', 'img/style/douzhipin.png', 1, 2);

-- global lookups
INSERT INTO dailystyle (style) VALUES ('房租'), ('水电费'), ('车费'), ('工资'), ('其它费用');
INSERT INTO logstyle (style) VALUES ('工作日志'), ('交接班'), ('客户回访');
INSERT INTO imgstyle (style) VALUES ('蔬菜'), ('豆制品');
INSERT INTO listname (title) VALUES ('白菜'), ('西红柿'), ('豆腐');
INSERT INTO prodimg (title, img, style) VALUES ('大白菜', 'img/prodimg/baicai.jpg', 1),
    ('西红柿', 'img/prodimg/xihongshi.jpg', 1), ('老豆腐', 'img/prodimg/doufu.jpg', 2);

-- products 1 大白菜, 2 西红柿, 3 老豆腐
INSERT INTO product (shop, title, listname, styleid, size, unit, pnum, storeway, exday, shownum, showprice, img, isup, linkids)
VALUES (1, '大白菜', '白菜', 1, '20斤/袋', '袋', 20, 0, 7, 1, 1, 'img/prodimg/baicai.jpg', 1, '10001-1');
INSERT INTO product (shop, title, listname, styleid, size, unit, pnum, storeway, exday, shownum, showprice, img, isup, linkids)
VALUES (1, '西红柿', '西红柿', 1, '10斤/箱', '箱', 10, 0, 5, 2, 1, 'img/prodimg/xihongshi.jpg', 1, '10001-2');
INSERT INTO product (shop, title, listname, styleid, size, unit, pnum, storeway, exday, shownum, showprice, img, isup, linkids)
VALUES (1, '老豆腐', '豆腐', 2, '2斤/盒', '盒', 2, 1, 3, 1, 1, 'img/prodimg/doufu.jpg', 1, '10002-3');

-- prosizes 1, 2 (大白菜), 3 (西红柿), 4, 5 (老豆腐)
INSERT INTO prosize (prodid, sizeid, salsize, price, ounit, unit, comm, weight) VALUES (1, 1, '整件(20斤/袋)', 22.00, '袋,斤', '袋', '20斤/袋', 20);
INSERT INTO prosize (prodid, sizeid, salsize, price, ounit, unit, comm, weight) VALUES (1, 5, '散装', 1.20, '斤', '斤', '', 1);
INSERT INTO prosize (prodid, sizeid, salsize, price, ounit, unit, comm, weight) VALUES (2, 5, '散装', 3.50, '斤', '斤', '', 1);
INSERT INTO prosize (prodid, sizeid, salsize, price, ounit, unit, comm, weight) VALUES (3, 3, '小包装(2斤/盒)', 6.00, '盒', '盒', '2斤/盒', 2);
INSERT INTO prosize (prodid, sizeid, salsize, price, ounit, unit, comm, weight) VALUES (3, 5, '散装', 2.80, '斤', '斤', '', 1);

-- yesterday's prices
INSERT INTO prodprice (shop, prodid, pdate, zj, szj) VALUES (1, 1, DATEADD(DAY, -1, CURRENT_DATE), 22.00, 1.20);
INSERT INTO prodprice (shop, prodid, pdate, szj) VALUES (1, 2, DATEADD(DAY, -1, CURRENT_DATE), 3.50);
INSERT INTO prodprice (shop, prodid, pdate, bzj, szj) VALUES (1, 3, DATEADD(DAY, -1, CURRENT_DATE), 6.00, 2.80);

-- links 1, 2 (supplier 10001), 3 (supplier 10002); supplier 10001's pre-stored products
INSERT INTO link (supid, prodid, title, listname, img) VALUES (10001, 1, '寿光大白菜', '白菜', 'img/prodimg/baicai.jpg');
INSERT INTO link (supid, prodid, title, listname, img) VALUES (10001, 2, '寿光西红柿', '西红柿', 'img/prodimg/xihongshi.jpg');
INSERT INTO link (supid, prodid, title, listname, img) VALUES (10002, 3, '张记老豆腐', '豆腐', 'img/prodimg/doufu.jpg');
INSERT INTO preeord (shop, supid, prodid, linkid, unit, size, memo, onum) VALUES (1, 10001, 1, 1, '斤', '散装', '', 500);
INSERT INTO preeord (shop, supid, prodid, linkid, unit, size, memo, onum) VALUES (1, 10001, 2, 2, '斤', '散装', '', 100);

-- sale bills (debt isin 1) with their lines (probuy) and payments (pay)
-- debt 1: customer 1 yesterday, 130.00, paid 100.00 by WeChat, 30.00 owed
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, camount, salyh, debt, wx, isclose, manaid)
VALUES (1, 1, 1, DATEADD(DAY, -1, CURRENT_DATE), 'XS0001', 130.00, 100.00, 0, 30.00, 100.00, 0, 1);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, 1, 1, 1001, 1, 2, '大白菜', '散装', '斤', 50, 1.20, 1.20, 60.00, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 1);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, 1, 1, 1001, 2, 3, '西红柿', '散装', '斤', 20, 3.50, 3.50, 70.00, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 1);
INSERT INTO pay (shop, debtid, isin, userid, name, dtime, wx, debt, manaid)
VALUES (1, 1, 1, 1, '好再来饭店', DATEADD(DAY, -1, CURRENT_DATE), 100.00, 100.00, 1);

-- debt 2: customer 2 yesterday, 60.00, paid 55.00 cash + 5.00 discount, closed
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, camount, salyh, debt, xj, isclose, manaid)
VALUES (1, 1, 2, DATEADD(DAY, -1, CURRENT_DATE), 'XS0002', 60.00, 55.00, 5.00, 0, 55.00, 1, 2);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, casenum, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, 2, 2, 1002, 3, 4, '老豆腐', '小包装(2斤/盒)', '盒', 10, 1, 6.00, 6.00, 60.00, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 2);
INSERT INTO pay (shop, debtid, isin, userid, name, dtime, xj, qt, debt, memo, manaid)
VALUES (1, 2, 1, 2, '鲜丰超市', DATEADD(DAY, -1, CURRENT_DATE), 55.00, 5.00, 60.00, '优惠5.00', 2);

-- debt 3: customer 1 today, 66.00 unpaid
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, debt, manaid)
VALUES (1, 1, 1, CURRENT_DATE, 'XS0003', 66.00, 66.00, 1);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, casenum, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, 3, 1, 1001, 1, 1, '大白菜', '整件(20斤/袋)', '袋', 3, 3, 22.00, 22.00, 66.00, CURRENT_DATE, CURRENT_DATE, 1);

-- an open order of customer 2 for today
INSERT INTO ord (shop, userid, memid, prodid, sizeid, title, unit, size, num, price, amount, ordtime, suptime, manaid)
VALUES (1, 2, 1002, 2, 3, '西红柿', '斤', '散装', 30, 3.50, 105.00, CURRENT_DATE, CURRENT_DATE, 1);

-- purchase bills (debt isin 0) with their lines (eord) and payments
-- debt 4: supplier 10001 yesterday, 650.00, paid 300.00 cash, 350.00 owed
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, camount, debt, xj, isclose, manaid)
VALUES (1, 0, 10001, DATEADD(DAY, -1, CURRENT_DATE), 'CG0001', 650.00, 300.00, 350.00, 300.00, 0, 1);
INSERT INTO eord (shop, debtid, supid, prodid, linkid, sizeid, title, unit, size, onum, rnum, cnum, num, price, amount, ordtime, buytime, isdo, manaid)
VALUES (1, 4, 10001, 1, 1, 2, '大白菜', '斤', '散装', 500, 500, 500, 500, 0.80, 400.00, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 1, 1);
INSERT INTO eord (shop, debtid, supid, prodid, linkid, sizeid, title, unit, size, onum, rnum, cnum, num, price, amount, ordtime, buytime, isdo, manaid)
VALUES (1, 4, 10001, 2, 2, 3, '西红柿', '斤', '散装', 100, 100, 100, 100, 2.50, 250.00, DATEADD(DAY, -1, CURRENT_DATE), DATEADD(DAY, -1, CURRENT_DATE), 1, 1);
INSERT INTO pay (shop, debtid, isin, userid, name, dtime, xj, debt, manaid)
VALUES (1, 4, 0, 10001, '寿光蔬菜基地', DATEADD(DAY, -1, CURRENT_DATE), 300.00, 300.00, 1);

-- debt 5: supplier 10002 today, 240.00 unpaid
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, debt, manaid)
VALUES (1, 0, 10002, CURRENT_DATE, 'CG0002', 240.00, 240.00, 1);
INSERT INTO eord (shop, debtid, supid, prodid, linkid, sizeid, title, unit, size, onum, rnum, cnum, num, price, amount, ordtime, buytime, isdo, manaid)
VALUES (1, 5, 10002, 3, 3, 4, '老豆腐', '盒', '2斤/盒', 60, 60, 60, 60, 4.00, 240.00, CURRENT_DATE, CURRENT_DATE, 1, 1);

-- traceability: an inspection company with its report on 大白菜 yesterday, and the shop's licence image
INSERT INTO checkcorp (shop, title, uno, manager, phone, address)
VALUES (1, '北京市农产品质量检测站', '12110000MB0CHK001K', '赵站长', '010-66660001', '丰台区花乡检测大楼2层');
INSERT INTO pcheck (shop, prodid, corpid, cno, channel, title, type, item, way, obj, ophone, oaddress, num, state,
    rate, result, rtime, ctime)
SELECT 1, 1, id, 'JC20001', '3', '大白菜', '蔬菜', '有机磷和氨基甲酸酯类农药', '酶抑制法', '易菜批发 测试店',
    '13800000001', '新发地市场A区12号', '50', '新鲜', '12.5%', '合格',
    FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'yyyy-MM-dd'), FORMATDATETIME(DATEADD(DAY, -1, CURRENT_DATE), 'yyyy-MM-dd')
FROM checkcorp WHERE title = '北京市农产品质量检测站';
INSERT INTO image (path, data) VALUES ('img/seal/cert1.jpg', X'FFD8FFE000104A46494600010200000100010000FFDB004300080606070605080707070909080A0C140D0C0B0B0C1912130F141D1A1F1E1D1A1C1C20242E2720222C231C1C2837292C30313434341F27393D38323C2E333432FFDB0043010909090C0B0C180D0D1832211C213232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232323232FFC0001108000C001003012200021101031101FFC4001F0000010501010101010100000000000000000102030405060708090A0BFFC400B5100002010303020403050504040000017D01020300041105122131410613516107227114328191A1082342B1C11552D1F02433627282090A161718191A25262728292A3435363738393A434445464748494A535455565758595A636465666768696A737475767778797A838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE1E2E3E4E5E6E7E8E9EAF1F2F3F4F5F6F7F8F9FAFFC4001F0100030101010101010101010000000000000102030405060708090A0BFFC400B51100020102040403040705040400010277000102031104052131061241510761711322328108144291A1B1C109233352F0156272D10A162434E125F11718191A262728292A35363738393A434445464748494A535455565758595A636465666768696A737475767778797A82838485868788898A92939495969798999AA2A3A4A5A6A7A8A9AAB2B3B4B5B6B7B8B9BAC2C3C4C5C6C7C8C9CAD2D3D4D5D6D7D8D9DAE2E3E4E5E6E7E8E9EAF2F3F4F5F6F7F8F9FAFFDA000C03010002110311003F00F5FA28A2BE44F50FFFD9');
UPDATE shop SET certimg = 'img/seal/cert1.jpg' WHERE id = 1;
-- daily items 6-9 (the app treats item 9 as "其它", named by the entry's content)
INSERT INTO dailystyle (style) VALUES ('包装费'), ('税费'), ('维修费'), ('其它');
-- daily 1: rent paid yesterday in cash (an expense, stored negative)
INSERT INTO daily (shop, isin, styleid, content, xj, coin, dtime, manaid)
VALUES (1, 0, 1, '', -1500.00, -1500.00, DATEADD(DAY, -1, CURRENT_DATE), 1);
-- salary sheet of last month for worker 1, and an advance of this month
INSERT INTO salary (shop, workid, name, stime, basefee, days, mq, bt, acfee, prefee, paynum, xj, iscal, manaid)
VALUES (1, 1, '王师傅', FORMATDATETIME(DATEADD(MONTH, -1, CURRENT_DATE), 'yyyy-MM'), 3000.00, 30, 200.00, 100.00, 3300.00, 0, 3300.00, 3300.00, 1, 1);
INSERT INTO prepay (shop, workid, name, pretime, xj, prefee, memo, manaid)
VALUES (1, 1, '王师傅', FORMATDATETIME(CURRENT_DATE, 'yyyy-MM'), 500.00, 500.00, '生活费', 1);
-- reports: other income and a car fee today, rent paid on 15 January, a settled sale last month
-- and one last year, each paid in full on its day, and last June's salary (expenses stored negative)
INSERT INTO daily (shop, isin, styleid, content, xj, coin, dtime, manaid) VALUES (1, 1, 5, '纸箱回收', 30.00, 30.00, CURRENT_DATE, 1);
INSERT INTO daily (shop, isin, styleid, content, wx, coin, dtime, manaid) VALUES (1, 0, 3, '', -80.00, -80.00, CURRENT_DATE, 1);
INSERT INTO daily (shop, isin, styleid, content, xj, coin, dtime, manaid)
VALUES (1, 0, 1, '', -3000.00, -3000.00, CAST(CONCAT(YEAR(CURRENT_DATE), '-01-15') AS DATE), 1);
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, camount, debt, wx, isclose, manaid)
VALUES (1, 1, 2, DATEADD(MONTH, -1, CURRENT_DATE), 'XS0101', 88.00, 88.00, 0, 88.00, 1, 1);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, (SELECT MAX(id) FROM debt), 2, 1002, 2, 3, '西红柿', '散装', '斤', 25, 3.52, 3.52, 88.00,
    DATEADD(MONTH, -1, CURRENT_DATE), DATEADD(MONTH, -1, CURRENT_DATE), 1);
INSERT INTO pay (shop, debtid, isin, userid, name, dtime, actime, wx, debt, manaid)
VALUES (1, (SELECT MAX(id) FROM debt), 1, 2, '鲜丰超市', DATEADD(MONTH, -1, CURRENT_DATE), DATEADD(MONTH, -1, CURRENT_DATE), 88.00, 88.00, 1);
INSERT INTO debt (shop, isin, userid, dtime, ordnum, amount, camount, debt, xj, isclose, manaid)
VALUES (1, 1, 2, DATEADD(YEAR, -1, CURRENT_DATE), 'XS0102', 500.00, 500.00, 0, 500.00, 1, 1);
INSERT INTO probuy (shop, debtid, userid, memid, prodid, sizeid, title, salsize, unit, num, price, curprice, amount, buytime, ordtime, manaid)
VALUES (1, (SELECT MAX(id) FROM debt), 2, 1002, 1, 2, '大白菜', '散装', '斤', 400, 1.25, 1.25, 500.00,
    DATEADD(YEAR, -1, CURRENT_DATE), DATEADD(YEAR, -1, CURRENT_DATE), 1);
INSERT INTO pay (shop, debtid, isin, userid, name, dtime, actime, xj, debt, manaid)
VALUES (1, (SELECT MAX(id) FROM debt), 1, 2, '鲜丰超市', DATEADD(YEAR, -1, CURRENT_DATE), DATEADD(YEAR, -1, CURRENT_DATE), 500.00, 500.00, 1);
INSERT INTO salary (shop, workid, name, stime, basefee, days, acfee, paynum, xj, iscal, manaid)
VALUES (1, 1, '王师傅', CONCAT(YEAR(CURRENT_DATE) - 1, '-06'), 3000.00, 30, 3000.00, 3000.00, 3000.00, 1, 1);
