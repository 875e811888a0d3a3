var app_data_products_purchased = [];
var app_data_products_prices = [];
