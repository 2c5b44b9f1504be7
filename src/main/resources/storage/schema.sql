create table if not exists log (id_elemento integer, data text, ora text, descrizione text, tipo_elemento integer, tempo_univoco integer, valore_numerico real, valore_stringa text, id_gruppo integer, stato integer);
create table if not exists last_status (id_elemento integer primary key, status integer, numeric_value real, string_value text);
