url=https://game.h5game.example/index.html
landscape=0
