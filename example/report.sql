-- 示例数据：orders 表，及每种输出模式各一个存储过程（同一 IN 参数 p_customer）
DROP TABLE IF EXISTS orders;
CREATE TABLE orders (id INT PRIMARY KEY, customer VARCHAR(20), item_name VARCHAR(20), qty INT);
INSERT INTO orders VALUES (1, 'alice', 'pen', 2), (2, 'bob', 'ink', 1), (3, 'alice', 'pad', 5);

DROP PROCEDURE IF EXISTS orders_r;
DROP PROCEDURE IF EXISTS orders_adr;
DROP PROCEDURE IF EXISTS orders_adr_zhujianz;
DROP PROCEDURE IF EXISTS orders_grid;
DELIMITER //
CREATE PROCEDURE orders_r(IN p_customer VARCHAR(20))
	SELECT customer, item_name AS item, qty FROM orders WHERE customer = p_customer ORDER BY id//
CREATE PROCEDURE orders_adr(IN p_customer VARCHAR(20), OUT p_count INT, OUT p_total INT)
BEGIN
	SELECT COUNT(*), SUM(qty) INTO p_count, p_total FROM orders WHERE customer = p_customer;
	CALL orders_r(p_customer);
END//
CREATE PROCEDURE orders_adr_zhujianz(IN p_customer VARCHAR(20), OUT p_count INT, OUT p_total INT, OUT p_max INT)
BEGIN
	SELECT COUNT(*), SUM(qty), MAX(qty) INTO p_count, p_total, p_max FROM orders WHERE customer = p_customer;
	CALL orders_r(p_customer);
END//
CREATE PROCEDURE orders_grid(IN p_customer VARCHAR(20), OUT p_count INT, OUT p_total INT, OUT p_max INT, OUT p_min INT, OUT p_first VARCHAR(20))
BEGIN
	SELECT COUNT(*), SUM(qty), MAX(qty), MIN(qty), MIN(item_name) INTO p_count, p_total, p_max, p_min, p_first FROM orders WHERE customer = p_customer;
	CALL orders_r(p_customer);
END//
DELIMITER ;
