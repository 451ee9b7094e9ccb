-- Data of the server stand-in (written for this project: one made-up company, not real data).
-- The server loads it at each start into a database built from src/main/sql/ondemand.sql.
-- Dates are yyyyMMddHHmmss; those that screens show for "today" are computed at load time.
-- Staff (login / password, stored as the app hashes it: lowercase hex MD5):
--   sales01 / pec123   张伟, Shanghai, the tests' default user (supervisor role: may log in)
--   sales02 / pec456   李娜, Shanghai (浦东一组), sales rep
--   sales03 / pec789   王强, Beijing, sales rep
-- Areas that add rows for their screens append them at the end, under a comment naming the area.

-- ---- Server-only tables (not in the app's schema)
CREATE TABLE SRV_COUNTER (N INTEGER);
INSERT INTO SRV_COUNTER VALUES (0);
-- Accounts that may only put files (the log upload's fixed account).
CREATE TABLE SRV_ACCOUNT (EMP_ID TEXT PRIMARY KEY, PASSWORD TEXT);
-- The device each login is bound to (set by its first init sync that names a device).
CREATE TABLE SRV_DEVICE (EMP_ID TEXT PRIMARY KEY, DEVICE_ID TEXT);
-- Downloads handed out, and the mark each user has confirmed per scope ('base' or 'cust:<area>').
CREATE TABLE SRV_SYNC (SYNC_ID INTEGER PRIMARY KEY, EMP_ID TEXT, SCOPE TEXT, MARK INTEGER);
CREATE TABLE SRV_RECEIVED (EMP_ID TEXT, SCOPE TEXT, MARK INTEGER, PRIMARY KEY (EMP_ID, SCOPE));
CREATE TABLE SRV_UPLOAD (LOG_ID INTEGER PRIMARY KEY, EMP_ID TEXT, DEVICE TEXT, FILE_NAME TEXT, DONE_DT TEXT);
-- The app release the update check reports (NOTES: one line per row of the update info).
CREATE TABLE SRV_APP_VERSION (APK_NAME TEXT PRIMARY KEY, APP_CODE TEXT, VERSION_NAME TEXT, NOTES TEXT);

INSERT INTO SRV_ACCOUNT VALUES ('upload_log', 'ac76bb05bd4c77c540da26e88d90600d');
INSERT INTO SRV_APP_VERSION VALUES ('PEC_SPREAD.apk', '001', '1.1', '1.1 版本更新内容:
1. 客户下载按区县进行
2. 拜访任务支持稽核');

-- ---- Company, departments, staff, roles
INSERT INTO COMPANY VALUES ('0001', 'pec', '1', '20240101000000');
INSERT INTO ROLE_TABLE VALUES ('262626832ed74512012f518cbbc2433b', '销售主管', '1');
INSERT INTO ROLE_TABLE VALUES ('262626832708f971012709550ac6000c', '业务代表', '1');
INSERT INTO ROLE_TABLE VALUES ('8ae0ef48633f2e3c01635db36463000c', '促销员', '1');
INSERT INTO DEPT_TABLE VALUES ('D0001', '000100030001', '上海饮料销售部', 'E00000001', '0001', '1', '1', '20240101000000');
INSERT INTO DEPT_TABLE VALUES ('D0002', '000100030002', '北京饮料销售部', 'E00000003', '0001', '1', '1', '20240101000000');
INSERT INTO DEPT_TABLE VALUES ('D0003', '0001000300010001', '浦东一组', 'E00000002', '0001', '1', '1', '20240101000000');
INSERT INTO PEC_DEPT VALUES ('D0003', 'PD0001', '浦东一组');
INSERT INTO EMP_ROLE_DEPT VALUES ('E00000001', '000100030001');
INSERT INTO DEPT_EMP VALUES ('sales01', '000100030001', 'E00000001', '张伟', 'b3ea27d6dd04a6224b31ac399d0939de',
  '262626832ed74512012f518cbbc2433b', '0001', '1', '1', '20240101000000');
INSERT INTO DEPT_EMP VALUES ('sales02', '0001000300010001', 'E00000002', '李娜', '4c8d2e791b63feaab14eade0ac982be5',
  '262626832708f971012709550ac6000c', '0001', '1', '1', '20240101000000');
INSERT INTO DEPT_EMP VALUES ('sales03', '000100030002', 'E00000003', '王强', '74c691f076043b4cbc135f6498339f5f',
  '262626832708f971012709550ac6000c', '0001', '1', '1', '20240101000000');
INSERT INTO BROADCAST VALUES ('B0001', '', '0', '1', '20240101000000');

-- ---- System parameters
-- 006 visit status; 172 guide mark; 174 task source; 130 audit tables (SYS_VALUE = target name)
INSERT INTO SYS_PARM VALUES ('006', '0', '执行中');
INSERT INTO SYS_PARM VALUES ('006', '1', '未执行');
INSERT INTO SYS_PARM VALUES ('006', '2', '已完成');
INSERT INTO SYS_PARM VALUES ('172', '0', '常规');
INSERT INTO SYS_PARM VALUES ('172', '1', '重点');
INSERT INTO SYS_PARM VALUES ('174', '0', '计划拜访');
INSERT INTO SYS_PARM VALUES ('174', '1', '临时拜访');
INSERT INTO SYS_PARM VALUES ('130', '1', '陈列稽核');
-- 160/161 outlet type (keys: CUST_TYPE ids), 162/163 sales position, 164/165 area (drink / food series)
INSERT INTO SYS_PARM VALUES ('160', '1001', '便利店');
INSERT INTO SYS_PARM VALUES ('160', '1002', '超市');
INSERT INTO SYS_PARM VALUES ('160', '1003', '餐饮');
INSERT INTO SYS_PARM VALUES ('161', '2001', '食杂店');
INSERT INTO SYS_PARM VALUES ('161', '2002', '批发市场');
INSERT INTO SYS_PARM VALUES ('162', '1', '收银台旁');
INSERT INTO SYS_PARM VALUES ('162', '2', '冷柜');
INSERT INTO SYS_PARM VALUES ('163', '1', '主货架');
INSERT INTO SYS_PARM VALUES ('163', '2', '端架');
INSERT INTO SYS_PARM VALUES ('164', '1', '50平米以下');
INSERT INTO SYS_PARM VALUES ('164', '2', '50-200平米');
INSERT INTO SYS_PARM VALUES ('164', '3', '200平米以上');
INSERT INTO SYS_PARM VALUES ('165', '1', '30平米以下');
INSERT INTO SYS_PARM VALUES ('165', '2', '30平米以上');
-- 190 banks, 191 deposit areas
INSERT INTO SYS_PARM VALUES ('190', '1', '中国工商银行');
INSERT INTO SYS_PARM VALUES ('190', '2', '中国建设银行');
INSERT INTO SYS_PARM VALUES ('190', '3', '中国农业银行');
INSERT INTO SYS_PARM VALUES ('191', '1', '上海市浦东新区');
INSERT INTO SYS_PARM VALUES ('191', '2', '上海市黄浦区');
INSERT INTO SYS_PARM VALUES ('191', '3', '北京市朝阳区');
-- 005 spare-part states, 014/016 spare-part types
INSERT INTO SYS_PARM VALUES ('005', '1', '已申请');
INSERT INTO SYS_PARM VALUES ('005', '2', '已领用');
INSERT INTO SYS_PARM VALUES ('005', '7', '已归还');
INSERT INTO SYS_PARM VALUES ('014', '1', '冰柜配件');
INSERT INTO SYS_PARM VALUES ('016', '1', '展架配件');

-- ---- Regions (REGIONAL_ID: province code first)
INSERT INTO REGIONAL VALUES ('310115', '上海市', '上海市', '浦东新区', '1');
INSERT INTO REGIONAL VALUES ('310101', '上海市', '上海市', '黄浦区', '1');
INSERT INTO REGIONAL VALUES ('110105', '北京市', '北京市', '朝阳区', '1');
INSERT INTO REGIONAL VALUES ('110108', '北京市', '北京市', '海淀区', '1');

-- ---- Customers: near Lujiazui (Pudong), in Huangpu, and in Chaoyang (Beijing)
INSERT INTO CUST_TYPE VALUES ('1001', '便利店', '1');
INSERT INTO CUST_TYPE VALUES ('1002', '超市', '1');
INSERT INTO CUST_TYPE VALUES ('1003', '餐饮', '1');
INSERT INTO CUST_TYPE VALUES ('2001', '食杂店', '1');
INSERT INTO CUST_TYPE VALUES ('2002', '批发市场', '1');
INSERT INTO ROUTE_TYPE VALUES ('1', 'KA');
INSERT INTO ROUTE_TYPE VALUES ('2', 'BC');
INSERT INTO CUSTOMER (CUST_ID, CUST_CODE, CUST_NAME, CUST_SHORT_NAME, CUST_TYPE_ID, CUST_CAT, PROVINCE, CITY,
  CUST_REGIONAL, TOWN, STREET, HOUSE_NUMBER, ADDRESS, LONGITUDE, LATITUDE, CONTACTOR, CONTACTOR_MOBILE,
  DIRECT_SALE, CREATE_EMP_CODE, CREATE_DT, NEW_FLAG, SENDFLAG, ACTIVE, COMPANY_CODE, EMP_CODE, UPDATE_DT) VALUES
  ('C0001', 'C1310000001', '好德便利(陆家嘴店)', '好德陆家嘴', '1001', '1', '上海市', '上海市', '浦东新区', '陆家嘴街道', '东方路', '18号',
   '上海市浦东新区东方路18号', 121.5055, 31.2397, '陈先生', '13800000001', '0', 'E00000001', '20240101000000', '0', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('C0002', 'C1310000002', '联华超市(浦东南路店)', '联华浦东南路', '1002', '1', '上海市', '上海市', '浦东新区', '陆家嘴街道', '浦东南路', '360号',
   '上海市浦东新区浦东南路360号', 121.5092, 31.2371, '刘女士', '13800000002', '1', 'E00000001', '20240101000000', '0', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('C0003', 'C1310000003', '全家(世纪大道店)', '全家世纪大道', '1001', '1', '上海市', '上海市', '浦东新区', '陆家嘴街道', '世纪大道', '88号',
   '上海市浦东新区世纪大道88号', 121.5018, 31.2420, '周先生', '13800000003', '0', 'E00000001', '20240101000000', '0', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('C0004', 'C2310000004', '老王食杂店', '老王食杂', '2001', '2', '上海市', '上海市', '浦东新区', '潍坊新村街道', '潍坊路', '55号',
   '上海市浦东新区潍坊路55号', 121.5120, 31.2330, '王先生', '13800000004', '0', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('C0005', 'C1310000005', '快客便利(南京东路店)', '快客南京东路', '1001', '1', '上海市', '上海市', '黄浦区', '南京东路街道', '南京东路', '300号',
   '上海市黄浦区南京东路300号', 121.4846, 31.2383, '赵女士', '13800000005', '0', 'E00000001', '20240101000000', '0', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('C0006', 'C1110000006', '物美超市(朝阳门店)', '物美朝阳门', '1002', '1', '北京市', '北京市', '朝阳区', '朝外街道', '朝阳门外大街', '1号',
   '北京市朝阳区朝阳门外大街1号', 116.4435, 39.9215, '孙先生', '13800000006', '1', 'E00000003', '20240101000000', '0', '1', '1', '0001', 'E00000003', '20240101000000'),
  ('C0007', 'C1110000007', '7-11(三里屯店)', '7-11三里屯', '1001', '1', '北京市', '北京市', '朝阳区', '三里屯街道', '工体北路', '8号',
   '北京市朝阳区工体北路8号', 116.4551, 39.9338, '吴女士', '13800000007', '0', 'E00000003', '20240101000000', '0', '1', '1', '0001', 'E00000003', '20240101000000');
INSERT INTO CUSTOMER_INFO_EXTENSIO (EXTENSIO, CUST_ID, PATHWAY_ATTRIBUTE, PATHWAY_NATURE, SALE_POSITION, FRIDGE_QTY,
  WHETHER_FRIDGE, SALE_AREA, SERIES, ACTIVE, COMPANY_CODE, EMP_CODE, UPDATE_DT) VALUES
  ('X0001', 'C0001', '2', '1', '1', '1', '1', '1', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('X0002', 'C0002', '1', '2', '2', '2', '1', '2', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('X0003', 'C0003', '2', '1', '1', '0', '0', '1', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('X0004', 'C0004', '2', '1', '1', '0', '0', '1', '2', '1', '0001', 'E00000002', '20240101000000'),
  ('X0005', 'C0005', '2', '1', '1', '1', '1', '1', '1', '1', '0001', 'E00000001', '20240101000000'),
  ('X0006', 'C0006', '1', '2', '2', '2', '1', '3', '1', '1', '0001', 'E00000003', '20240101000000'),
  ('X0007', 'C0007', '2', '1', '1', '1', '1', '1', '1', '1', '0001', 'E00000003', '20240101000000');
-- FLAG '1': the employee's default customer
INSERT INTO CUST_IN_CHARGER VALUES ('C0001', 'E00000001', '000100030001', '1', '1', '0001', 'E00000001', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0002', 'E00000001', '000100030001', '0', '1', '0001', 'E00000001', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0003', 'E00000001', '000100030001', '0', '1', '0001', 'E00000001', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0002', 'E00000002', '0001000300010001', '0', '1', '0001', 'E00000002', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0004', 'E00000002', '0001000300010001', '1', '1', '0001', 'E00000002', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0006', 'E00000003', '000100030002', '1', '1', '0001', 'E00000003', '20240101000000', '1');
INSERT INTO CUST_IN_CHARGER VALUES ('C0007', 'E00000003', '000100030002', '0', '1', '0001', 'E00000003', '20240101000000', '1');
INSERT INTO CUST_DELIVER_ADDR VALUES ('A0001', 'C1310000002', '1', '上海市浦东新区浦东南路360号后门', '021-50000002', '1', '0001', 'E00000001', '20240101000000', '1');
INSERT INTO ASSETS VALUES ('S0001', 'C0002', '1', '1');
INSERT INTO ASSETS VALUES ('S0002', 'C0006', '1', '1');
-- Payment / audit rows (TABLE_MATK = SYS_PARM '130' key), valid from a month ago to a month ahead
INSERT INTO IMPORT_DETAIL (IMPORT_DETAIL_ID, TABLE_MATK, CUST_CODE, FILTER1, FILTER2, FILTER3, FILTER4, ACTIVE) VALUES
  ('I0001', '1', 'C1310000002', strftime('%Y%m%d', 'now', 'localtime', '-30 days'), strftime('%Y%m%d', 'now', 'localtime', '+30 days'), '端架陈列', '2', '1'),
  ('I0002', '1', 'C1310000001', strftime('%Y%m%d', 'now', 'localtime', '-30 days'), strftime('%Y%m%d', 'now', 'localtime', '+30 days'), '冷柜陈列', '1', '1');

-- ---- Products
INSERT INTO PRODUCT VALUES ('P0001', 'PD001', '冰红茶 500ml', '6901234567001', 15, '箱', '1');
INSERT INTO PRODUCT VALUES ('P0002', 'PD002', '绿茶 500ml', '6901234567002', 15, '箱', '1');
INSERT INTO PRODUCT VALUES ('P0003', 'PD003', '红烧牛肉面', '6901234567003', 24, '箱', '1');

-- ---- Targets and KPIs. TARGET.MARK: 1, 2, 3 (dimensions) or 4 (sign-in).
-- The two types 2c90826a44ced04d0144d7b0a38a001a and 2c90826a4256254501425a99c5970008 are the
-- ones whose targets copy stop products (TargetGridViewAdapter).
INSERT INTO TARGET_TYPE VALUES ('TT01', '店铺信息', 1, '1');
INSERT INTO TARGET_TYPE VALUES ('2c90826a44ced04d0144d7b0a38a001a', '铺货', 2, '1');
INSERT INTO TARGET_TYPE VALUES ('2c90826a4256254501425a99c5970008', '库存', 3, '1');
INSERT INTO TARGET_TYPE VALUES ('TT04', '稽核', 4, '1');
INSERT INTO TARGET VALUES ('TG01', '店头照片', '店头照片', 'TT01', '1', 1, '1');
INSERT INTO TARGET VALUES ('TG02', '店铺状况', '店铺状况', 'TT01', '1', 2, '1');
INSERT INTO TARGET VALUES ('TG03', '铺货签到', '铺货签到', '2c90826a44ced04d0144d7b0a38a001a', '4', 3, '1');
INSERT INTO TARGET VALUES ('TG04', '库存检查', '库存检查', '2c90826a4256254501425a99c5970008', '2', 4, '1');
INSERT INTO TARGET VALUES ('TG05', '陈列稽核', '陈列稽核', 'TT04', '3', 5, '1');
INSERT INTO TARGET_GROUP_TYPE VALUES ('GT01', '饮料', '1');
INSERT INTO TARGET_GROUP_TYPE VALUES ('GT02', '方便面', '1');
INSERT INTO TARGET_GROUP VALUES ('G0001', '冰红茶', 'GT01', '', '1');
INSERT INTO TARGET_GROUP VALUES ('G0002', '绿茶', 'GT01', '', '1');
INSERT INTO TARGET_GROUP VALUES ('G0003', '红烧牛肉面', 'GT02', '', '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG03', 'G0001', 1, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG03', 'G0002', 2, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG04', 'G0001', 1, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG04', 'G0003', 2, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG05', 'G0001', 1, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG05', 'G0003', 2, '1');
INSERT INTO KPI_TYPE VALUES ('KT01', '基础');
INSERT INTO KPI_TYPE VALUES ('KT02', '资产二维');
INSERT INTO KPI_TYPE VALUES ('KT03', '陈列二维');
-- VALUE_TYPE: 1 number, 2 text, 3 choice (OPTION_VALUE 'a|b'), 4 photo
INSERT INTO KPI (KPI_ID, KPI_CODE, KPI_NAME, KPI_TYPE_ID, VALUE_TYPE, INPUT_TYPE, OPTION_VALUE, METRIC, DEFAULT_VALUE,
  MAX_VALUE, MIN_VALUE, DESCRIPTION, KPI_ATTRIBUTE, ACTIVE) VALUES
  ('K0001', 'DOOR_PHOTO', '店头照片', 'KT01', '4', '4', NULL, '张', NULL, NULL, NULL, '拍摄店铺门头', '1', '1'),
  ('8a539a944cb6e172014cbbc38f570036', 'TRADE_STATE', '营业状态', 'KT01', '3', '3', '正常营业|暂停营业|已关店', NULL, '正常营业', NULL, NULL, '店铺当前营业状态', '1', '1'),
  ('K0003', 'SHELF_QTY', '货架数量', 'KT01', '1', '1', NULL, '个', '0', '99', '0', '店内本品货架数', '1', '1'),
  ('K0004', 'SIGN_QTY', '铺货数量', 'KT01', '1', '1', NULL, '箱', '0', '999', '0', '本次铺货箱数', '1', '1'),
  ('K0005', 'STOCK_QTY', '库存数量', 'KT01', '1', '1', NULL, '箱', '0', '999', '0', '店内库存箱数', '1', '1'),
  ('K0006', 'FRIDGE', '冰柜状况', 'KT02', '3', '3', '正常|损坏|未使用', NULL, '正常', NULL, NULL, '冰柜使用情况', '1', '1'),
  ('K0007', 'DISPLAY', '陈列是否达标', 'KT03', '3', '3', '达标|未达标', NULL, NULL, NULL, NULL, '按协议检查陈列', '1', '1'),
  ('2c90826a43242d4c014351b09f811111', 'POP_PHOTO', 'POP照片', 'KT01', '4', '4', NULL, '张', NULL, NULL, NULL, '拍摄POP', '1', '1');
-- Which KPIs of which target each customer type collects in the user's department
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0001', '', '1001', '000100030001', 'TG01', 'K0001', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0002', '', '1001', '000100030001', 'TG01', '2c90826a43242d4c014351b09f811111', NULL, 0, 2, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0003', '', '1001', '000100030001', 'TG02', '8a539a944cb6e172014cbbc38f570036', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0004', '', '1001', '000100030001', 'TG02', 'K0003', '2', 0, 2, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0005', '', '1001', '000100030001', 'TG03', 'K0004', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0006', '', '1001', '000100030001', 'TG04', 'K0005', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0007', '', '1001', '000100030001', 'TG05', 'K0007', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0008', '', '1001', '000100030001', 'TG05', 'K0006', NULL, 0, 2, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0011', '', '1002', '000100030001', 'TG01', 'K0001', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0012', '', '1002', '000100030001', 'TG02', '8a539a944cb6e172014cbbc38f570036', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0013', '', '1002', '000100030001', 'TG03', 'K0004', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0014', '', '1002', '000100030001', 'TG04', 'K0005', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0015', '', '1002', '000100030001', 'TG05', 'K0007', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0016', '', '1002', '000100030001', 'TG05', 'K0006', NULL, 0, 2, '1');

-- ---- Visit tasks of sales01: three today (issued), one done yesterday, one tomorrow
INSERT INTO VISIT_TASK (VISIT_TASK_ID, VISIT_TASK_CODE, VISIT_TASK_ORDER, CUST_ID, EMP_CODE, DESCRIPTION, STATUS,
  LONGITUDE, LATITUDE, GPS_DEVIATION, GPS_ABNORMAI_FLAG, VISIT_ROUTE_NAME, PLAN_S_DT, PLAN_E_DT, VISIT_S_DT, VISIT_E_DT,
  VISIT_CUST_TYPE_ID, VISIT_DEPT_CODE, NEW_VISIT_TASK_ID, SPOT_FLAG, GUIDE_MARK, ACTIVE, COMPANY_CODE, DEPT_CODE, UPDATER, UPDATE_DT) VALUES
  ('T0001', '1', 1, 'C0001', 'E00000001', '例行拜访', '1', 121.5055, 31.2397, 0, '0', '陆家嘴线',
   strftime('%Y%m%d', 'now', 'localtime') || '090000', strftime('%Y%m%d', 'now', 'localtime') || '100000', NULL, NULL,
   '1001', '000100030001', '0', '1', '1', '1', '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime') || '070000'),
  ('T0002', '1', 2, 'C0002', 'E00000001', '陈列检查', '1', 121.5092, 31.2371, 0, '0', '陆家嘴线',
   strftime('%Y%m%d', 'now', 'localtime') || '110000', strftime('%Y%m%d', 'now', 'localtime') || '120000', NULL, NULL,
   '1002', '000100030001', '0', '1', '0', '1', '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime') || '070000'),
  ('T0003', '1', 3, 'C0005', 'E00000001', '新品铺货', '1', 121.4846, 31.2383, 0, '0', '南京路线',
   strftime('%Y%m%d', 'now', 'localtime') || '140000', strftime('%Y%m%d', 'now', 'localtime') || '150000', NULL, NULL,
   '1001', '000100030001', '1', '1', '0', '1', '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime') || '070000'),
  ('T0004', '1', 1, 'C0003', 'E00000001', '例行拜访', '2', 121.5018, 31.2420, 0, '0', '陆家嘴线',
   strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '090000', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '100000',
   strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '091500', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '094000',
   '1001', '000100030001', '0', '1', '0', '1', '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '094000'),
  ('T0005', '1', 1, 'C0003', 'E00000001', '例行拜访', '1', 121.5018, 31.2420, 0, '0', '陆家嘴线',
   strftime('%Y%m%d', 'now', 'localtime', '+1 day') || '090000', strftime('%Y%m%d', 'now', 'localtime', '+1 day') || '100000', NULL, NULL,
   '1001', '000100030001', '0', '1', '0', '1', '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime') || '070000'),
  ('T0006', '1', 1, 'C0006', 'E00000003', '例行拜访', '1', 116.4435, 39.9215, 0, '0', '朝阳门线',
   strftime('%Y%m%d', 'now', 'localtime') || '100000', strftime('%Y%m%d', 'now', 'localtime') || '110000', NULL, NULL,
   '1002', '000100030002', '0', '1', '0', '1', '0001', '000100030002', 'E00000003', strftime('%Y%m%d', 'now', 'localtime') || '070000');
INSERT INTO VISIT_TASK_TYPE (VISIT_TASK_ID, TARGET_TYPE_ID, ACTIVE, COMPANY_CODE, DEPT_CODE, EMP_CODE, UPDATE_DT)
  SELECT v.VISIT_TASK_ID, t.TARGET_TYPE_ID, '1', '0001', v.DEPT_CODE, v.EMP_CODE, v.UPDATE_DT FROM VISIT_TASK v, TARGET_TYPE t;
-- Yesterday's visit: its results, a stop product, its audit
INSERT INTO COLL_RESULT_CURR (RESULT_ID, VISIT_TASK_ID, CUST_ID, CUST_TYPE_ID, CUST_DEPT_CODE, TARGET_ID, KPI_ID, GROUP_ID,
  PAGE, VALUE_TYPE, INPUT_VALUE, METRIC, ABNORMAL_FLAG, KPI_ATTRIBUTE, COMPANY_CODE, DEPT_CODE, EMP_CODE, UPDATE_DT) VALUES
  ('RC001', 'T0004', 'C0003', '1001', '000100030001', 'TG02', '8a539a944cb6e172014cbbc38f570036', '1', 1, '3', '正常营业', NULL, '0', '1',
   '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '092000'),
  ('RC002', 'T0004', 'C0003', '1001', '000100030001', 'TG02', 'K0003', '1', 1, '1', '3', '个', '0', '1',
   '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '092000');
INSERT INTO STOP_PRODUCT VALUES ('SP001', 'T0004', 'TG03', 'G0001', 'K0004', strftime('%Y-%m', 'now', 'localtime'), '5', '1',
  '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '093000');
INSERT INTO AUDIT_TABLE VALUES ('T0004', '1', strftime('%Y%m%d', 'now', 'localtime') || '080000', '1');

-- ---- Part-time staff (persons), their areas and costs
INSERT INTO PERSON (ID, NAME, SEX, NATION, BIRTHPLACE, ADDRESS, IDCARD, VALIDPERIOD, BANKCARDNUMBER, BANKNAME, DEPOSIT,
  DEPOSITAREA, ORGANIZATION, ROLE, PHONE, CREATEOWNER, CREATETIME, UPDATER, UPDATE_DT, ERRORFLG, IDCARDINFO, AREA, ACTIVE) VALUES
  ('PS001', '赵敏', '女', '汉', '上海', '上海市浦东新区张杨路100号', '310115199001011234', '2015.01.01-2035.01.01',
   '6222020000000001', '中国工商银行', '中国工商银行上海分行', '上海市浦东新区', '上海饮料销售部', '8ae0ef48633f2e3c01635db36463000c',
   '13900000001', 'sales01', '20240101000000', 'sales01', '20240101000000', '2', '310115199001011234', '上海市浦东新区', '1'),
  ('PS002', '钱磊', '男', '汉', '江苏', '上海市黄浦区福州路20号', '320102199202022345', '2016.02.02-2036.02.02',
   '6227000000000002', '中国建设银行', '中国建设银行上海分行', '上海市黄浦区', '上海饮料销售部', '8ae0ef48633f2e3c01635db36463000c',
   '13900000002', 'sales01', '20240101000000', 'sales01', '20240101000000', '1', '320102199202022345', '上海市黄浦区', '1');
INSERT INTO PERSON_AREA VALUES ('310115199001011234', '上海市浦东新区', '20240101000000', '20240101000000', 'sales01', 'sales01');
INSERT INTO PERSON_AREA VALUES ('320102199202022345', '上海市黄浦区', '20240101000000', '20240101000000', 'sales01', 'sales01');
INSERT INTO COST VALUES ('CO001', '310115199001011234', 'T0004', '100', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '100000',
  'C0003', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '091500', '1', '1', strftime('%Y%m%d', 'now', 'localtime', '-1 day') || '100000');

-- ---- Map screen (h8-map): twelve shops near 快客便利 (C0005, Nanjing Road), in nobody's charge: the phone
-- gets them only by a customer download of 上海市/上海市/黄浦区 (the map's paged list then has a short second page)
INSERT INTO CUSTOMER (CUST_ID, CUST_CODE, CUST_NAME, CUST_SHORT_NAME, CUST_TYPE_ID, CUST_CAT, PROVINCE, CITY,
  CUST_REGIONAL, TOWN, STREET, HOUSE_NUMBER, ADDRESS, LONGITUDE, LATITUDE, DIRECT_SALE, CREATE_EMP_CODE, CREATE_DT,
  NEW_FLAG, SENDFLAG, ACTIVE, COMPANY_CODE, EMP_CODE, UPDATE_DT) VALUES
  ('M0001', 'C2310000101', '便民小店01', '便民01', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '1号',
   '上海市黄浦区九江路1号', 121.481, 31.2370, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0002', 'C2310000102', '便民小店02', '便民02', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '2号',
   '上海市黄浦区九江路2号', 121.483, 31.2370, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0003', 'C2310000103', '便民小店03', '便民03', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '3号',
   '上海市黄浦区九江路3号', 121.485, 31.2370, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0004', 'C2310000104', '便民小店04', '便民04', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '4号',
   '上海市黄浦区九江路4号', 121.487, 31.2370, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0005', 'C2310000105', '便民小店05', '便民05', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '5号',
   '上海市黄浦区九江路5号', 121.481, 31.2378, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0006', 'C2310000106', '便民小店06', '便民06', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '6号',
   '上海市黄浦区九江路6号', 121.483, 31.2378, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0007', 'C2310000107', '便民小店07', '便民07', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '7号',
   '上海市黄浦区九江路7号', 121.485, 31.2378, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0008', 'C2310000108', '便民小店08', '便民08', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '8号',
   '上海市黄浦区九江路8号', 121.487, 31.2378, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0009', 'C2310000109', '便民小店09', '便民09', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '9号',
   '上海市黄浦区九江路9号', 121.481, 31.2386, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0010', 'C2310000110', '便民小店10', '便民10', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '10号',
   '上海市黄浦区九江路10号', 121.483, 31.2386, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0011', 'C2310000111', '便民小店11', '便民11', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '11号',
   '上海市黄浦区九江路11号', 121.485, 31.2386, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000'),
  ('M0012', 'C2310000112', '便民小店12', '便民12', '2001', '2', '上海市', '上海市', '黄浦区', '南京东路街道', '九江路', '12号',
   '上海市黄浦区九江路12号', 121.487, 31.2386, '1', 'E00000002', '20240101000000', '0', '1', '1', '0001', 'E00000002', '20240101000000');
INSERT INTO CUSTOMER_INFO_EXTENSIO (EXTENSIO, CUST_ID, PATHWAY_ATTRIBUTE, SERIES, ACTIVE, COMPANY_CODE, EMP_CODE, UPDATE_DT)
  SELECT 'X' || CUST_ID, CUST_ID, '2', '1', '1', '0001', 'E00000002', '20240101000000' FROM CUSTOMER WHERE CUST_ID LIKE 'M%';
-- ---- staff screens
-- A person the server flagged (ERRORFLG '1') for the default user to correct: PersonListUpdateActivity
-- lists those whose CREATEOWNER is the user's EMP_CODE.
INSERT INTO PERSON (ID, NAME, SEX, NATION, BIRTHPLACE, ADDRESS, IDCARD, SIGN, VALIDPERIOD, BANKCARDNUMBER, BANKNAME,
  DEPOSIT, DEPOSITAREA, ORGANIZATION, ROLE, PHONE, CREATEOWNER, CREATETIME, UPDATER, UPDATE_DT, ERRORFLG, IDCARDINFO,
  AREA, ACTIVE) VALUES
  ('PS003', '孙丽', '女', '汉', '1995-03-03', '上海市浦东新区世纪大道1号', '310115199503033456', '上海市公安局浦东分局',
   '2015.03.03-2035.03.03', '6227000000000030', '中国建设银行', '中国建设银行', '上海市浦东新区', '浦东一组',
   '8ae0ef48633f2e3c01635db36463000c', '13900000003', 'E00000001', '20240101000000', 'E00000001', '20240101000000', '1',
   '310115199503033456', '上海市浦东新区', '1');

-- ---- visit screens
-- A plain two-dimensional target (mark 2, groups 0, 1, …) with a ranged KPI.
INSERT INTO TARGET VALUES ('TG06', '竞品价格', '竞品价格', 'TT01', '2', 6, '1');
-- A mark-2 target of the sign-in target's type: its groups are the sign-in screen's rows.
INSERT INTO TARGET VALUES ('TG07', '铺货登记', '铺货登记', '2c90826a44ced04d0144d7b0a38a001a', '2', 7, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG07', 'G0001', 1, '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG07', 'G0002', 2, '1');
-- The audit's group type named as its KPIs' type (Task3DKPIListActivity: getCustKPI3D_2D by group type name).
INSERT INTO TARGET_GROUP_TYPE VALUES ('GT03', '陈列二维', '1');
INSERT INTO TARGET_GROUP VALUES ('G0004', '陈列协议', 'GT03', '', '1');
INSERT INTO TARGET_GROUPS_RELATION_TEMP VALUES ('TG05', 'G0004', 3, '1');
INSERT INTO KPI (KPI_ID, KPI_CODE, KPI_NAME, KPI_TYPE_ID, VALUE_TYPE, INPUT_TYPE, OPTION_VALUE, METRIC, DEFAULT_VALUE,
  MAX_VALUE, MIN_VALUE, DESCRIPTION, KPI_ATTRIBUTE, ACTIVE) VALUES
  ('K0008', 'SIGNATURE', '客户签名', 'KT01', '4', '4', NULL, NULL, NULL, NULL, NULL, '客户签收', '1', '1'),
  ('K0009', 'PRICE', '竞品售价', 'KT01', '1', '1', NULL, '元', NULL, '20', '0', '竞品单瓶售价', '1', '1'),
  ('K0010', 'DISPLAY_PHOTO', '陈列照片', 'KT03', '4', '4', NULL, '张', NULL, NULL, NULL, '陈列照片', '1', '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0021', '', '1001', '000100030001', 'TG06', 'K0009', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0022', '', '1001', '000100030001', 'TG07', 'K0004', NULL, 1, 1, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0023', '', '1001', '000100030001', 'TG03', 'K0008', NULL, 1, 2, '1');
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0024', '', '1001', '000100030001', 'TG05', 'K0010', NULL, 0, 3, '1');
-- Today's first visit already holds two display photos on its audit's first page (group and page 0).
INSERT INTO COLL_RESULT_CURR (RESULT_ID, VISIT_TASK_ID, CUST_ID, CUST_TYPE_ID, CUST_DEPT_CODE, TARGET_ID, KPI_ID, GROUP_ID,
  PAGE, IMPORT_DETAIL_ID, VALUE_TYPE, INPUT_VALUE, METRIC, KPI_ATTRIBUTE, COMPANY_CODE, DEPT_CODE, EMP_CODE, UPDATE_DT) VALUES
  ('RC003', 'T0001', 'C0001', '1001', '000100030001', 'TG05', 'K0010', '0', 0, 'I0002', '4', 'display1.jpg,display2.jpg', '张', '1',
   '0001', '000100030001', 'E00000001', strftime('%Y%m%d', 'now', 'localtime') || '080000');

-- ---- storefront photo: each customer type with visits collects the POP photo under 店头照片
INSERT INTO CUST_TYPE_REL_TEMP VALUES ('R0017', '', '1002', '000100030001', 'TG01', '2c90826a43242d4c014351b09f811111', NULL, 0, 2, '1');
